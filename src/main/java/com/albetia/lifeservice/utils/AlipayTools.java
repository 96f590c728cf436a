/*
 * Starts an Alipay payment by joining the order fields into a quoted key=value string, handing it
 * to PayTask on a worker thread, and posting the raw result string back to PayResultListener on
 * the activity's UI thread. isSuccess then pulls the resultStatus value out of that string and
 * compares it with the success code.
 */
package com.albetia.lifeservice.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.albetia.lifeservice.imp.PayResultListener;
import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：把订单交给支付宝，支付结束后在主线程回调结果
 */
public class AlipayTools {

	/**
	 * 支付成功的结果码
	 */
	private static final String SUCCESS_STATUS = "9000";

	/**
	 * 发起支付。支付宝的调用会阻塞，所以在子线程里进行
	 * 
	 * @param title
	 *            商品名称
	 * @param content
	 *            商品描述
	 * @param sum
	 *            金额（元）
	 * @param orderNum
	 *            订单号
	 */
	public static void pay(final Activity activity, final PayResultListener listener, String title,
			String content, String sum, String orderNum) {
		final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + title + "\"&body=\"" + content
				+ "\"&total_fee=\"" + sum + "\"";
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String result = payTask.pay(orderInfo, true);
				// The listener runs through runOnUiThread so it can update views; the worker
				// thread ends once the callback is posted.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onPayFinish(result);
					}
				});
			}
		}).start();
	}

	/**
	 * 支付结果（"resultStatus={9000};memo={...};result={...}"）是否为支付成功
	 */
	public static boolean isSuccess(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return false;
		}
		start += key.length();
		// Example: for "resultStatus={9000};memo={}" start points just past the first opening
		// brace and end at the next closing brace, so the substring is 9000 and the result is
		// true.
		int end = result.indexOf("}", start);
		if (end < 0) {
			return false;
		}
		return SUCCESS_STATUS.equals(result.substring(start, end));
	}
}
