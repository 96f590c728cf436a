// Stand-in for the Baidu map SDK (served by no registry): a geographic point.
package com.baidu.mapapi.model;

/**
 * 经纬度坐标。
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
