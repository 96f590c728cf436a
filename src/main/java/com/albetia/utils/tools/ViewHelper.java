package com.albetia.utils.tools;

import android.view.View;

/**
 * View辅助类
 */
public class ViewHelper {

	/**
	 * 根据id获取view中的控件
	 * 
	 * @param view
	 *            控件所在的布局
	 * @param id
	 *            控件的id
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}
}
