// Stand-in for the Baidu map SDK (served by no registry): one place found by PoiSearch.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * 一个兴趣点。
 */
public class PoiInfo {

	public String name;
	public String address;
	public String city;
	public LatLng location;
}
