/*
 * Binds each shop row on the home page: the shop photo, name, a top badge, up to two coupon names,
 * a formatted coupon count, the description and the distance. Inflated rows keep their views in a
 * ViewHolder tag, and every bind sets each view's text or visibility, so a recycled row never
 * keeps another shop's values.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.MainShopListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 首页商家列表的适配器
 * 
 */
public class MainShopListAdapter extends SimpleBaseAdapter<MainShopListModel> {

	public MainShopListAdapter(Context context, List<MainShopListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated; later binds reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_shop_list, null);
			holder = new ViewHolder();
			holder.imageView = (RoundImageView) ViewHelper.getView(convertView, R.id.iv_main_shop_image);
			holder.nameTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_shop_name);
			holder.stateTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_shop_state);
			holder.firstTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_coupon_first);
			holder.secondTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_coupon_second);
			holder.countTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_coupon_count);
			holder.infoTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_shop_info);
			holder.distanceTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_shop_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainShopListModel advertModel = list.get(position);
		// The singleton loader is fetched on each bind with the cache directory constant and
		// default_image as the placeholder.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
				advertModel.getShop_photo(), holder.imageView, true);
		holder.nameTextView.setText(advertModel.getShop_name());
		// Only a top_state of exactly "0" hides the badge; any other value, such as "1", shows it.
		if (advertModel.getTop_state().equals("0")) {
			holder.stateTextView.setVisibility(View.GONE);
		} else {
			holder.stateTextView.setVisibility(View.VISIBLE);
		}
		// An empty first coupon name hides both slots even when a second one exists, so the second
		// coupon is never shown alone. INVISIBLE keeps the slots' space, so rows keep the same
		// layout.
		if (TextUtils.isEmpty(advertModel.getCoupon_name_one())) {
			holder.firstTextView.setVisibility(View.INVISIBLE);
			holder.secondTextView.setVisibility(View.INVISIBLE);
		}else {
			holder.firstTextView.setVisibility(View.VISIBLE);
			holder.firstTextView.setText(advertModel.getCoupon_name_one());
			// With "A" and "" the first slot shows A and the second is hidden but still takes its
			// space.
			if (TextUtils.isEmpty(advertModel.getCoupon_name_two())) {
				holder.secondTextView.setVisibility(View.INVISIBLE);
			} else {
				holder.secondTextView.setVisibility(View.VISIBLE);
				holder.secondTextView.setText(advertModel.getCoupon_name_two());
			}
		}
		// The coupon count fills the format_main_shop_coupon string resource via String.format.
		holder.countTextView.setText(String.format(context.getString(R.string.format_main_shop_coupon), advertModel.getCoupon_count()));
		holder.infoTextView.setText(advertModel.getShop_desc());
		holder.distanceTextView.setText(advertModel.getDistance());
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView imageView;
		TextView nameTextView,stateTextView,firstTextView,secondTextView,countTextView,infoTextView,distanceTextView;
		
	}
}
