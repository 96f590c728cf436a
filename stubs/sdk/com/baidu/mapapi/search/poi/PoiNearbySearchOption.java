// Stand-in for the Baidu map SDK (served by no registry): what a nearby place search asks for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * 周边检索参数。
 */
public class PoiNearbySearchOption {

	LatLng location;
	String keyword;
	int pageCapacity = 10;

	/** 检索的中心点。 */
	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	/** 关键字。 */
	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/** 每页最多几条。 */
	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	/** 第几页；替身的结果只有一页，不看页码。 */
	public PoiNearbySearchOption pageNum(int pageNum) {
		return this;
	}
}
