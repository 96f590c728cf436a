/*
 * Converts dp and sp values to whole pixels with the display density, rounding by adding 0.5
 * before truncating.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DensityUtils {

	/**
	 * dp转换成px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp转换成px
	 */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
