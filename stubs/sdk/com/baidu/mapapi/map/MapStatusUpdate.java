// Stand-in for the Baidu map SDK (served by no registry): one change of the map's status, made
// by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态的一次变化：移动中心点，或缩放（没有画面，缩放不改变什么）。
 */
public final class MapStatusUpdate {

	/** 新的中心点，null 表示不变。 */
	private final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}

	/** 把这次变化用到 status 上。 */
	MapStatus applyTo(MapStatus status) {
		return target != null ? new MapStatus(target) : status;
	}
}
