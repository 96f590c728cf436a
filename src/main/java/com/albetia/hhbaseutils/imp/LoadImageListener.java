package com.albetia.hhbaseutils.imp;

import android.graphics.Bitmap;

/**
 * 图片加载的回调，在主线程中调用
 */
public interface LoadImageListener {

	/**
	 * 图片加载成功后的尺寸
	 */
	void onSizeChangedListener(int width, int height);

	/**
	 * 加载得到的图片，加载失败时为null
	 */
	void onGetBitmap(Bitmap bitmap);
}
