// Stand-in for the Baidu map SDK (served by no registry): what a reverse geocode asks about.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * 反地理编码参数。
 */
public class ReverseGeoCodeOption {

	/** 要查询的坐标。替身的回答与坐标无关（见 GeoCoder），所以不保存。 */
	public ReverseGeoCodeOption location(LatLng location) {
		return this;
	}
}
