package com.albetia.lifeservice.wheelview;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DensityUtil {

	/**
	 * dp转换成px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
