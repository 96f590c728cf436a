// Stand-in for the Baidu map SDK (served by no registry). There is no geocoding service: a
// reverse geocode answers with the city, district and address that the location settings give
// (see com.baidu.location.LocationClient), whatever the point, or with no result when neither
// city nor address is set.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * 地理编码检索。结果在主线程交给 setOnGetGeoCodeResultListener 设置的监听者（发起检索时设置的或之后、
 * 结果送达前设置的）。
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 查询坐标处的地址。
	 * 
	 * @return 总是 true（检索已发起）
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		String city = System.getProperty(LocationClient.PROP_CITY);
		String address = System.getProperty(LocationClient.PROP_ADDRESS);
		if (city != null || address != null) {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.address = address;
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.city = city;
			detail.district = System.getProperty(LocationClient.PROP_DISTRICT);
			result.addressDetail = detail;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** 释放检索对象：之后不再送达结果。 */
	public void destroy() {
		listener = null;
	}
}
