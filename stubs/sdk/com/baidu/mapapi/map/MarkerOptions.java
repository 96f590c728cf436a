// Stand-in for the Baidu map SDK (served by no registry): a marker at one point, drawn with one
// image. BaiduMap keeps it among its overlays; nothing is drawn, so the point and the image are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注覆盖物。
 */
public class MarkerOptions extends OverlayOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
