// Stand-in for the Baidu map SDK (served by no registry): what the map shows, as BaiduMap keeps
// it (its centre; there is no picture, so no zoom level is kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态：中心点。
 */
public class MapStatus {

	/** 地图中心点。 */
	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
