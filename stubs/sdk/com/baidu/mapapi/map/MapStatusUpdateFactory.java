// Stand-in for the Baidu map SDK (served by no registry): makes the map status changes that
// BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 生成地图状态变化。
 */
public class MapStatusUpdateFactory {

	/** 把中心点移到 latLng，缩放级别不变。 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN, 0);
	}

	/** 缩放到 zoom 级。 */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0);
	}

	/** 在当前级别上加 amount 级（负数为缩小）。 */
	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null, Float.NaN, amount);
	}
}
