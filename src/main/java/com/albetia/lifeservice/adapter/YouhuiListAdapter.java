/*
 * Binds each coupon record to an item_shop_youhui row. The row shows the coupon name, its cost,
 * the remaining count inserted into the youhui_have format string, and a thumbnail in a round
 * image view. Row views are cached in a holder kept in the view's tag.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.YouhuiModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class YouhuiListAdapter extends SimpleBaseAdapter<YouhuiModel> {

	public YouhuiListAdapter(Context context, List<YouhuiModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The views are looked up only when a row is first inflated. Recycled rows take their
		// holder from the tag, and all four fields are rewritten below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_shop_youhui, null);
			viewHolder.nameTextView = (TextView) getViewByID(convertView,R.id.tv_name);
			viewHolder.freesTextView = (TextView) getViewByID(convertView,R.id.tv_fees);
			viewHolder.haveTextView = (TextView) getViewByID(convertView, R.id.tv_have);
			viewHolder.headImagCircleImageView = (RoundImageView) getViewByID(convertView,R.id.img_shop_youhui);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		YouhuiModel model = list.get(position);
		viewHolder.nameTextView.setText(model.getCoupon_name());
		viewHolder.freesTextView.setText(model.getCoupon_cost());
		// Only the surplus value is inserted; the string resource supplies the text around it.
		String show = String.format(context.getString(R.string.youhui_have), model.getSurplus());
		viewHolder.haveTextView.setText(show);
		// default_image is passed to the loader as the placeholder for the coupon thumbnail.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,  model.getThumb_img(), viewHolder.headImagCircleImageView, true);
		return convertView;
	}

	private class ViewHolder {
		RoundImageView headImagCircleImageView;
		TextView nameTextView;
		TextView freesTextView;
		TextView haveTextView;
	}
}
