/*
 * Shows one square thumbnail per photo model in a grid, with each side one third of the screen
 * width less 90dp. Callers can read or replace the backing list through getList and setList.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.EventPhotoListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleFriendGridAdapter extends SimpleBaseAdapter<EventPhotoListModel> {



	public CircleFriendGridAdapter(Context context, List<EventPhotoListModel> list) {
		super(context, list);
	}

	public List<EventPhotoListModel> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_circle_friend_grid, null);
			viewHolder.photoImageView=(ImageView) convertView.findViewById(R.id.iv_add_car_imag);
			// Worked case: a 1080 px screen at density 3 gives 1080 - 270 = 810, so each side is
			// 270 px.
			int width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 90);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/3,width/3);
			viewHolder.photoImageView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is set before loading so a recycled cell never keeps the previous
		// thumbnail; a model with an empty thumb keeps the placeholder.
		viewHolder.photoImageView.setImageResource(R.drawable.default_image);
		EventPhotoListModel model=list.get(position);
		if (!TextUtils.isEmpty(model.getThumb_img())) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, model.getThumb_img(), viewHolder.photoImageView, true);
		}
		return convertView;
	}
	/**
	 * Only swaps the list reference; refreshing the grid is left to the caller.
	 */
	public void setList(ArrayList<EventPhotoListModel> photostr) {
		this.list=photostr;
	}

	private class ViewHolder {
		ImageView photoImageView;
	}

}
