// Stand-in for the Baidu map SDK (served by no registry): makes the map status changes that
// BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 生成地图状态变化。
 */
public class MapStatusUpdateFactory {

	/** 把中心点移到 latLng。 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}

	/** 缩放到 zoom 级；中心点不变。 */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null);
	}

	/** 在当前级别上加 amount 级（负数为缩小）；中心点不变。 */
	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null);
	}
}
