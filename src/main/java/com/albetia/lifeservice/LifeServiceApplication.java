/*
 * When the process starts, after the parent onCreate, initializes the Frontia push module with an
 * API key and the Baidu map SDK with the application context.
 */
package com.albetia.lifeservice;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;

public class LifeServiceApplication extends FrontiaApplication {
	public static boolean isCreate = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化推送模块
		Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");
		// 在使用SDK各组间之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
	}
}
