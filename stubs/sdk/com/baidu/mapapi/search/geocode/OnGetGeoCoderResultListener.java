// Stand-in for the Baidu map SDK (served by no registry): how GeoCoder hands over its results.
package com.baidu.mapapi.search.geocode;

/**
 * 地理编码结果回调，在主线程调用。
 */
public interface OnGetGeoCoderResultListener {

	public void onGetGeoCodeResult(GeoCodeResult result);

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
