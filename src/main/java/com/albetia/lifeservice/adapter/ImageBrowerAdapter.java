/*
 * Builds each page of a full-screen, zoomable image viewer as a new ScaleImageView added to the
 * pager container. A page starts with a placeholder, is tagged with its position and closes the
 * owning activity when tapped. If bigList is null, its address comes from list, otherwise from
 * bigList at the same position.
 */
package com.albetia.lifeservice.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.util.List;

/**
 * 大图浏览的适配器
 * 
 */
public class ImageBrowerAdapter extends SimplePagerAdapter<String> {

	/**
	 * Optional; when present it is read with the same index as list, so it must cover every page
	 * position.
	 */
	private List<String> bigList;
	private ImageBrowerActivity activity;
	private HHImageUtils imageUtils;

	public ImageBrowerAdapter(ImageBrowerActivity context, List<String> list, List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ScaleImageView imageView = new ScaleImageView(container.getContext());
		imageView.setImageResource(R.drawable.default_image);
		// 以页码为标记，保存时按当前页找到这一页
		imageView.setTag(position);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				activity.finish();
			}
		});
		if (bigList == null) {
			// Without bigList, the page loads the same address the list holds.
			imageUtils.loadImage(R.drawable.default_image_big, list.get(position), imageView, true);
		} else {
			imageUtils.loadImage(R.drawable.default_image_big, bigList.get(position), imageView, true);
		}
		// The view fills the container and is returned as the page key for the pager.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return imageView;
	}
}
