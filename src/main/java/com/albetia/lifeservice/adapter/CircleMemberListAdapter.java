/*
 * Shows circle members as square avatar cells, loading each head image through one cached
 * HHImageUtils instance. A model whose head_img is "more" acts as a marker and shows the more icon
 * instead of a photo.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.CircleMemberListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 圈子成员列表
 * 
 */
public class CircleMemberListAdapter extends SimpleBaseAdapter<CircleMemberListModel> {

	/**
	 * Fetched once in the constructor instead of on each bind.
	 */
	private HHImageUtils imageUtils;

	public CircleMemberListAdapter(Context context, List<CircleMemberListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_circle_info_member_list, null);
			holder.imageView = (RoundImageView) ViewHelper.getView(convertView, R.id.iv_circle_info_member_image);
			// Cell side is the screen width less 55dp and 64sp, split six ways. It is set only on
			// inflation, since a recycled row keeps its size. Example: if 55dp is 165px and 64sp
			// is 192px, a 1080px screen gives 723 / 6 = 120px after integer division.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 55) - DensityUtils.sp2px(context, 64)) / 6;
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
			holder.imageView.setLayoutParams(ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleMemberListModel model = list.get(position);
		// The "more" marker gets a fixed icon; every other value is treated as an image URL with
		// the default photo as placeholder.
		if (model.getHead_img().equals("more")) {
			holder.imageView.setImageResource(R.drawable.event_info_sign_more);
		} else {
			imageUtils.loadImage(R.drawable.default_photo, model.getHead_img(), holder.imageView, true);
		}
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView imageView;
	}
}
