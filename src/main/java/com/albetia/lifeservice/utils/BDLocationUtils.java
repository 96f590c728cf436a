/*
 * Requests one location fix from a Baidu LocationClient and passes it to a listener, stopping the
 * client as soon as the first result arrives. The one shared instance comes from the synchronized
 * getInstance. Each getLocation call builds its own client, so separate calls share no location
 * state.
 */
package com.albetia.lifeservice.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 单次定位：向百度定位客户端要一次位置，交给调用者。定位失败也会回调，此时城市和地址为空，
 * 调用者据此判断（它们自己保存需要的经纬度和城市）
 */
public class BDLocationUtils {

	private static BDLocationUtils instance;

	/**
	 * 定位结果回调，在主线程调用，location不为null
	 */
	public interface onGetLocationListener {
		public void getLocation(BDLocation location);
	}

	private BDLocationUtils() {
	}

	public static synchronized BDLocationUtils getInstance() {
		if (instance == null) {
			instance = new BDLocationUtils();
		}
		return instance;
	}

	/**
	 * 定位一次，拿到结果后停止定位并回调
	 */
	public void getLocation(Context context, final onGetLocationListener listener) {
		// The application context is used so the client does not keep a reference to an activity.
		final LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// 小于1000毫秒只定位一次
		option.setScanSpan(0);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping before the callback ends location updates after the first result, even
				// if the listener is slow or throws.
				client.stop();
				listener.getLocation(location);
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		client.start();
	}
}
