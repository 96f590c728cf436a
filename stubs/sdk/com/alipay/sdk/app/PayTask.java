// Stand-in for the Alipay payment SDK (served by no registry). There is no Alipay app or server to
// pay with, so pay() takes no money: it answers at once with the SDK's "order payment failed"
// status (4000), and the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付任务的替身。
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * 支付一笔订单。真正的SDK会阻塞到支付结束，须在子线程调用。
	 * 
	 * @param orderInfo 订单信息（key="value"以&连接）
	 * @param isShowPayLoading 是否显示加载中，替身不显示
	 * @return 支付结果，形如 resultStatus={4000};memo={...};result={}，9000 才是支付成功
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={支付宝不可用，订单未支付};result={}";
	}
}
