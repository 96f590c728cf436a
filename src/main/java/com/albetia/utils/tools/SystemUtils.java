/*
 * Looks up resource ids by name inside the app's own package and toggles or hides the soft
 * keyboard through InputMethodManager.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统相关工具类
 */
public class SystemUtils {

	/**
	 * 根据资源名字获取资源id
	 * 
	 * @param name
	 *            资源名字
	 * @param type
	 *            资源类型，如layout、id、string、drawable、dimen
	 * @return 资源id，没有该资源时为0
	 */
	public static int getResourceID(Context context, String name, String type) {
		// Resources are searched in the package named by context.getPackageName(); 0 means the
		// name and type matched nothing.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 打开软键盘(已经打开时关闭)
	 */
	public static void Keyboard(Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is showing.
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param view
	 *            获取焦点的输入框
	 */
	public static void hideSystemKeyBoard(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token selects which window loses the keyboard, so the view must be
		// attached to a window.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
