/*
 * Shows short toasts and keeps at most one progress dialog in a static field, so showing a new
 * dialog replaces the previous one and dismissProgressDialog closes whichever is current.
 */
package com.albetia.utils.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类：toast和进度对话框
 */
public class TipUtils {

	/**
	 * 当前显示的进度对话框
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示toast
	 * 
	 * @param resID
	 *            文本的资源id
	 */
	public static void showToast(Context context, int resID) {
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示toast
	 * 
	 * @param msg
	 *            文本内容
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度对话框，已有对话框在显示时先关闭
	 * 
	 * @param resID
	 *            显示的文本，小于等于0时显示加载中
	 */
	public static void showProgressDialog(Context context, int resID) {
		// Closing the current dialog first keeps only one dialog referenced, so
		// dismissProgressDialog can always reach it.
		dismissProgressDialog();
		progressDialog = createProgressDialog(context, resID);
		progressDialog.show();
	}

	/**
	 * 关闭进度对话框，可以在任意线程调用
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so a second dismiss call does nothing.
			progressDialog = null;
		}
	}

	/**
	 * 创建进度对话框：可以按返回键取消，点击外部不关闭
	 */
	private static ProgressDialog createProgressDialog(Context context, int resID) {
		// Falls back to the string resource named "loadding" for 0 or negative ids.
		if (resID <= 0) {
			resID = SystemUtils.getResourceID(context, "loadding", "string");
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(resID));
		// Back cancels the dialog but does not clear the static field; the next show or dismiss
		// call handles that.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
