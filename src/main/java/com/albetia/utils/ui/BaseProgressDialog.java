/*
 * Wraps one lazily created ProgressDialog that is reused across show calls, with its text set each
 * time from a string resource id.
 */
package com.albetia.utils.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.albetia.utils.tools.SystemUtils;

/**
 * 界面和Fragment的基类共用的进度对话框，可以按返回键取消，点击外部不关闭
 */
public class BaseProgressDialog {

	private Context context;

	private ProgressDialog progressDialog;

	public BaseProgressDialog(Context context) {
		this.context = context;
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param resID
	 *            显示的文本，小于等于0时显示加载中
	 */
	public void show(int resID) {
		if (resID <= 0) {
			resID = SystemUtils.getResourceID(context, "loadding", "string");
		}
		// Created once and then kept, so later calls only change the text and show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(context.getString(resID));
		progressDialog.show();
	}

	/**
	 * 关闭进度对话框
	 */
	public void dismiss() {
		// isShowing stops dismiss from running on a dialog that is hidden or was never shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
