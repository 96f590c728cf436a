/*
 * Pager adapter that shows one center-cropped ImageView per EventPhotoListModel, loaded from its
 * source image. Tapping a page opens ImageBrowerActivity with the small and big address lists and
 * the tapped index.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.EventPhotoListModel;
import com.albetia.utils.adapter.SimplePagerAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情顶部的图片，点击后大图浏览
 */
public class EventPhotoInfoAdapter extends SimplePagerAdapter<EventPhotoListModel> {

	/**
	 * Parallel to list: index i is the same photo in all three.
	 */
	private List<String> bigList, smallList;
	private HHImageUtils imageUtils;

	public EventPhotoInfoAdapter(Context context, List<EventPhotoListModel> list, List<String> bigList, List<String> smallList) {
		super(context, list);
		this.bigList = bigList;
		this.smallList = smallList;
		// One image loader for the shared cache directory is fetched once and used for every page.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image uses default_image_big until the source image loads, with the memory cache on
		// and the screen as the target size.
		imageUtils.loadImage(R.drawable.default_image_big, list.get(position).getSource_img(), imageView, true);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				// These casts need the list objects to be Serializable, as ArrayList is; any other
				// list type would throw ClassCastException on tap.
				intent.putExtra("list", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				// The position doubles as the index into both lists, which are parallel to the
				// page list.
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}
}
