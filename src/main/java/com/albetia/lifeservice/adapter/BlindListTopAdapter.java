/*
 * Shows a 60dp round image for each RecommendModel in a list. Each view's size is set once when
 * the view is created, and its ViewHolder lets recycled views skip the lookup. Each bind shows
 * either the add picture or the user's thumbnail.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.RecommendModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 同城相亲列表头部的推荐头像
 */
public class BlindListTopAdapter extends SimpleBaseAdapter<RecommendModel> {

	public BlindListTopAdapter(Context context, List<RecommendModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_only_img, null);
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_only);
			int width = DensityUtils.dip2px(context, 60);
			// The view is inflated with no parent, so its size is set here with AbsListView params
			// for the list that holds it. Recycled views keep that size.
			holder.imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendModel model = list.get(position);
		// The entry without a user (the one the list screen puts first) shows the add picture
		// instead of a head image.
		if (TextUtils.isEmpty(model.getUser_id())) {
			holder.imageView.setImageResource(R.drawable.blind_data_add);
		} else {
			// The thumbnail image is loaded with default_image as its placeholder and the memory
			// cache on.
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getThumb_img(), holder.imageView, true);
		}
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView imageView;
	}
}
