/*
 * Lists the user's coupons with their thumbnail, shop name, coupon name and usage state. The
 * is_use value, converted to an int, picks the status text. Only state 1 shows the add-comment
 * link. Tapping that link opens CommAddActivity with the coupon's exchange_id and a mark of 1.
 * Each row's click listener keeps the row's position and reads the list only when clicked.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.CommAddActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.MyCouponModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class MyCouponAdapter extends SimpleBaseAdapter<MyCouponModel>{

	/***
	 * 构造器
	 * @param context 上下文
	 * @param list 数据源
	 */
	public MyCouponAdapter(Context context, List<MyCouponModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_my_coupon_list, null);
			holder = new ViewHolder();
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_coupon);
			holder.shopNameTextView = (TextView) getViewByID(convertView, R.id.tv_mcla_shop_name);
			holder.couponNameTextView = (TextView) getViewByID(convertView, R.id.tv_mcla_coupon_name);
			holder.isUsedTextView = (TextView) getViewByID(convertView, R.id.tv_mcla_is_used);
			holder.addCommenTextView = (TextView) getViewByID(convertView, R.id.tv_mcla_add_comment);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyCouponModel model = list.get(position);
		holder.shopNameTextView.setText(model.getShop_name());
		holder.couponNameTextView.setText(model.getCoupon_name());

		// A new listener with the current position is attached on every bind, so a recycled row
		// never opens the coupon it showed before.
		OnSingleClickListener listener = new OnSingleClickListener(position);
		holder.addCommenTextView.setOnClickListener(listener);
		//设置图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getThumb_img(), holder.imageView);
		// 0 shows the not-spent text, 1 the spent text plus the comment link, and 2 the commented
		// text with the link hidden. Any other number matches no case, so the label and link stay
		// as the reused view last had them.
		switch (TurnsUtils.getInt(model.getIs_use())) {
		case 0:
			holder.isUsedTextView.setText(R.string.not_spending);
			holder.addCommenTextView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.isUsedTextView.setText(R.string.has_been_spending);
			holder.addCommenTextView.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.isUsedTextView.setText(R.string.have_comments);
			holder.addCommenTextView.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}
	
	/**
	 * Keeps the row index given when it was made. The no-argument constructor leaves it at 0.
	 */
	private class OnSingleClickListener implements View.OnClickListener{

		int poision;
		
		public OnSingleClickListener() {
			
		}
		
		public OnSingleClickListener(int poision) {
			this.poision = poision;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context ,CommAddActivity.class);
			// The item is looked up in the list at click time, so the position points into
			// whatever the list holds when the tap happens.
			intent.putExtra("exchange_id", list.get(poision).getExchange_id());
			intent.putExtra("mark", 1);
			context.startActivity(intent);
		}
		
	}
	
	private static class ViewHolder{
		TextView shopNameTextView,couponNameTextView,isUsedTextView,addCommenTextView;
		RoundImageView imageView;
	}

}
