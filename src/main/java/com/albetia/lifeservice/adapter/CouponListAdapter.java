/*
 * Lists published coupons, one row per CouponModel from R.layout.item_publish_youhui, with
 * thumbnail, name, audit state, cost and total count. The row and its ViewHolder are built once
 * and tagged, and recycled rows are rebound field by field.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.CouponModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class CouponListAdapter extends SimpleBaseAdapter<CouponModel> {

	public CouponListAdapter(Context context, List<CouponModel> list) {
		super(context, list);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_publish_youhui, null);
			holder.imageView = getViewByID(convertView, R.id.iv_circle_image);
			holder.titleTextView = getViewByID(convertView, R.id.tv_title);
			holder.stateTextView = getViewByID(convertView, R.id.tv_state);
			holder.priceTextView = getViewByID(convertView, R.id.tv_price);
			holder.countTextView = getViewByID(convertView, R.id.tv_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// Before the new load starts, a reused row's thumbnail is reset to the launcher icon,
			// so the previous item's picture is cleared first.
			holder.imageView.setImageResource(R.drawable.ic_launcher);
		}
		CouponModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,model.getThumb_img(), holder.imageView, true);
		holder.titleTextView.setText(model.getCoupon_name());
		// The is_audit string is parsed as an int. 0 shows the not-checked text in gray, 1 shows
		// the passed text in the check color, and 2 shows the not-passed text in red. Any other
		// number matches no case, so the state text and color stay as the last item bound to this
		// view left them.
		switch (Integer.valueOf(model.getIs_audit())) {
		case 0:
			holder.stateTextView.setTextColor(context.getResources().getColor(R.color.common_gray));
			holder.stateTextView.setText(R.string.state_no_chack);
			break;
			case 1:
				holder.stateTextView.setTextColor(context.getResources().getColor(R.color.main_text_color_check));
				holder.stateTextView.setText(R.string.state_pass);
				break;
				case 2:
					holder.stateTextView.setTextColor(context.getResources().getColor(R.color.common_red));
					holder.stateTextView.setText(R.string.state_no_pass);
					break;

		default:
			break;
		}
		// The cost and the total are substituted into localized format resources, so their wording
		// and placement come from the strings, not from this code.
		String price = String.format(context.getString(R.string.need_hunyuan), model.getCoupon_cost());
		holder.priceTextView.setText(price);
		String count = String.format(context.getString(R.string.count), model.getTotal_num());
		holder.countTextView.setText(count);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleTextView,stateTextView,priceTextView,countTextView;
	}
}
