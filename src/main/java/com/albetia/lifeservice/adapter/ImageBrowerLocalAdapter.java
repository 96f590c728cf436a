/*
 * Builds each page of a full-screen, zoomable viewer for images, tagging each page with its
 * position and closing the activity when it is tapped. Whether bigList is null only chooses how
 * the page loads; the address always comes from list at that position. With no bigList the loader
 * places the image itself, and with one a LoadImageListener receives the bitmap and sets it on the
 * page.
 */
package com.albetia.lifeservice.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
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
public class ImageBrowerLocalAdapter extends SimplePagerAdapter<String> {

	private List<String> bigList;
	private ImageBrowerActivity activity;
	private HHImageUtils imageUtils;

	public ImageBrowerLocalAdapter(ImageBrowerActivity context, List<String> list, List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// final so the listener created below can set the bitmap on this page.
		final ScaleImageView imageView = new ScaleImageView(container.getContext());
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
			imageUtils.loadImage(R.drawable.default_image_big, list.get(position), imageView, true);
		} else {
			// Uses list, not bigList, for the address; bigList only chooses this listener-based
			// path.
			imageUtils.loadImage(R.drawable.default_image_big, list.get(position), imageView, new LoadImageListener() {
				
				@Override
				public void onSizeChangedListener(int w, int h) {
				}
				
				@Override
				public void onGetBitmap(Bitmap bitmap) {
					// The listener must set the bitmap itself, since this loadImage overload takes
					// no flag and the image reaches the view only through this callback.
					imageView.setImageBitmap(bitmap);
				}
			});
		}
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return imageView;
	}
}
