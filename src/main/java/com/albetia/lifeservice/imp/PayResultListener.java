package com.albetia.lifeservice.imp;

/**
 * 支付成功或失败接口
 * 
 */
public interface PayResultListener {
	public void onPayFinish(String result);
}
