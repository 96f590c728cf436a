/*
 * Shows each DnamicpPhotoModel's thumbnail in a fixed-size square RoundImageView. The image is
 * sized with AbsListView.LayoutParams, and rows reuse a tagged ViewHolder.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.DnamicpPhotoModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class DynamicPhotoAdapter extends SimpleBaseAdapter<DnamicpPhotoModel> {

	public DynamicPhotoAdapter(Context context,List<DnamicpPhotoModel> list) {
		super(context, list);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_only_img, null);
			holder.imageView = getViewByID(convertView, R.id.img_only);
			// 50dp is converted to pixels; at density 3 that is 150px, giving a 150 x 150 tile.
			int width = DensityUtils.dip2px(context, 50);
			AbsListView.LayoutParams al = new AbsListView.LayoutParams(width,width);
			holder.imageView.setLayoutParams(al);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view first gets the add_img drawable, then the thumbnail load below
			// replaces it. This is the four-argument loadImage overload, unlike the other adapters
			// here.
			holder.imageView.setImageResource(R.drawable.add_img);
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,list.get(position).getThumb_img(),holder.imageView);
		return convertView;
	}

	private class ViewHolder {
		RoundImageView imageView;
	}
}
