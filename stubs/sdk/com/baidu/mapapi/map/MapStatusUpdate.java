// Stand-in for the Baidu map SDK (served by no registry): one change of the map's status, made
// by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态的一次变化：移动中心点、缩放到某级或按级数缩放。
 */
public final class MapStatusUpdate {

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	/** 新的中心点，null 表示不变。 */
	private final LatLng target;
	/** 新的缩放级别，NaN 表示不变。 */
	private final float zoomTo;
	/** 缩放级别的增量。 */
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoomTo, float zoomBy) {
		this.target = target;
		this.zoomTo = zoomTo;
		this.zoomBy = zoomBy;
	}

	/** 把这次变化用到 status 上，缩放级别限制在 3 到 19。 */
	MapStatus applyTo(MapStatus status) {
		LatLng newTarget = target != null ? target : status.target;
		float zoom = Float.isNaN(zoomTo) ? status.zoom + zoomBy : zoomTo;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		return new MapStatus(newTarget, zoom);
	}
}
