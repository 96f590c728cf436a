// Stand-in for the Baidu map SDK (served by no registry): the device position that the map
// would mark, as BaiduMap.setMyLocationData keeps it.
package com.baidu.mapapi.map;

/**
 * 定位图层的数据。
 */
public class MyLocationData {

	public final double latitude;
	public final double longitude;

	MyLocationData(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static class Builder {

		private double latitude;
		private double longitude;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude);
		}
	}
}
