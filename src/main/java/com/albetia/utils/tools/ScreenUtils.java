/*
 * Reads the screen width and height in pixels from the display metrics of the given context's
 * resources.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * 屏幕信息工具类
 */
public class ScreenUtils {

	/**
	 * 获取屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度(px)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
