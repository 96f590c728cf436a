// Stand-in for the Baidu map SDK (served by no registry): what the map shows, as BaiduMap keeps
// it (its centre and zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态：中心点和缩放级别。
 */
public class MapStatus {

	/** 地图中心点。 */
	public final LatLng target;
	/** 缩放级别，3 到 19。 */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "MapStatus[target=" + target + ", zoom=" + zoom + "]";
	}
}
