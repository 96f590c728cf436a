/*
 * Builds and shows a two-button confirmation dialog from the dialog_black layout. The short
 * overload calls the full one with both cancel flags set to the same value, and with default texts
 * and colours. The full overload fills in the message, applies any text or colour overrides and
 * wires each button to its own listener with the dialog passed in. It then sets the window width
 * and shows the dialog.
 */
package com.albetia.lifeservice.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;

/**
 * 选项对话框：一段提示和"取消"、"确定"两个按钮。按钮只回调监听，由监听决定是否关闭对话框
 */
public class DialogUtils {

	/**
	 * 显示选项对话框，按钮文字为"确定"、"取消"
	 * 
	 * @param msg
	 *            提示内容
	 * @param sureListener
	 *            确定按钮的监听
	 * @param cancelListener
	 *            取消按钮的监听
	 * @param isCancelable
	 *            能否用返回键或点击对话框外部关闭
	 */
	public static void showOptionDialog(Context context, String msg, OnOptionDialogClickListener sureListener,
			OnOptionDialogClickListener cancelListener, boolean isCancelable) {
		// Null texts and zero colours tell the full overload to keep the layout's own button texts
		// and colours.
		showOptionDialog(context, msg, sureListener, cancelListener, isCancelable, isCancelable, null, null, 0, 0);
	}

	/**
	 * 显示选项对话框
	 * 
	 * @param isCancelable
	 *            能否用返回键关闭
	 * @param isCanceledOnTouchOutside
	 *            点击对话框外部能否关闭
	 * @param sureText
	 *            确定按钮的文字，为null时是"确定"
	 * @param cancelText
	 *            取消按钮的文字，为null时是"取消"
	 * @param sureColor
	 *            确定按钮文字的颜色资源，0为默认颜色
	 * @param cancelColor
	 *            取消按钮文字的颜色资源，0为默认颜色
	 */
	public static void showOptionDialog(Context context, String msg, final OnOptionDialogClickListener sureListener,
			final OnOptionDialogClickListener cancelListener, boolean isCancelable, boolean isCanceledOnTouchOutside,
			String sureText, String cancelText, int sureColor, int cancelColor) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_black, null);
		TextView msgTextView = (TextView) view.findViewById(R.id.tv_dialog_msg);
		TextView sureTextView = (TextView) view.findViewById(R.id.tv_dialog_sure);
		TextView cancelTextView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		msgTextView.setText(msg);
		// Only null keeps the layout's text; an empty string still replaces it.
		if (sureText != null) {
			sureTextView.setText(sureText);
		}
		if (cancelText != null) {
			cancelTextView.setText(cancelText);
		}
		// Zero means no override; any non-zero value is looked up as a colour resource id.
		if (sureColor != 0) {
			sureTextView.setTextColor(context.getResources().getColor(sureColor));
		}
		if (cancelColor != 0) {
			cancelTextView.setTextColor(context.getResources().getColor(cancelColor));
		}
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is handed to the listener and is not dismissed here, so a listener
				// that never dismisses it leaves it open.
				sureListener.onClick(dialog, v);
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelListener.onClick(dialog, v);
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(isCancelable);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		// 宽度为屏幕宽度减去两边各20dp
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Example: if dip2px turns 40dp into 120px, a 1080px wide screen gives a 960px wide
		// dialog.
		attributes.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 40);
		dialog.getWindow().setAttributes(attributes);
		// show comes last, so the window already has its width and cancel settings when it
		// appears.
		dialog.show();
	}
}
