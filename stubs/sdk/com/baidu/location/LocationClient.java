// Stand-in for the Baidu location SDK (served by no registry). There is no positioning here:
// the client reports the position that the system properties below give, or a failure when
// they give none, to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端的替身。位置来自系统属性（每次报告时重新读取）：
 * <ul>
 * <li>{@value #PROP_LATITUDE}、{@value #PROP_LONGITUDE}：纬度、经度（十进制，bd09ll）。两者都是数字时
 * 定位成功，否则定位失败（经纬度为 Double.MIN_VALUE，城市、区县、地址为 null）。</li>
 * <li>{@value #PROP_CITY}：城市名，如 "北京市"。</li>
 * <li>{@value #PROP_DISTRICT}：区县名，如 "朝阳区"。</li>
 * <li>{@value #PROP_ADDRESS}：详细地址，如 "北京市朝阳区建国路1号"。</li>
 * </ul>
 * 城市、区县、地址只在定位成功时报告，未设置的为 null。GeoCoder 的反地理编码和 PoiSearch 的周边搜索也
 * 读这些属性（周边地点另见 PoiSearch 的 lifeservice.poi.names）。
 * <p>
 * start() 之后在主线程报告一次；定位间隔不小于 1000 毫秒时每隔一个间隔再报告一次，直到 stop()。
 */
public class LocationClient {

	private static final String PROP_LATITUDE = "lifeservice.location.latitude";
	private static final String PROP_LONGITUDE = "lifeservice.location.longitude";
	/** 城市、区县、地址的属性名，GeoCoder 和 PoiSearch 也读。 */
	public static final String PROP_CITY = "lifeservice.location.city";
	public static final String PROP_DISTRICT = "lifeservice.location.district";
	public static final String PROP_ADDRESS = "lifeservice.location.address";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	/** 按定位间隔反复报告，直到 stop()。 */
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			report();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unregisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private void report() {
		BDLocation location = readLocation();
		// 监听者可能在回调里 stop() 或注册新的监听者
		List<BDLocationListener> copy = new ArrayList<BDLocationListener>(listeners);
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation readLocation() {
		BDLocation location = new BDLocation();
		Double latitude = readDouble(PROP_LATITUDE);
		Double longitude = readDouble(PROP_LONGITUDE);
		if (latitude == null || longitude == null) {
			return location;
		}
		location.latitude = latitude;
		location.longitude = longitude;
		location.city = System.getProperty(PROP_CITY);
		location.district = System.getProperty(PROP_DISTRICT);
		location.addrStr = System.getProperty(PROP_ADDRESS);
		return location;
	}

	private static Double readDouble(String name) {
		String value = System.getProperty(name);
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
