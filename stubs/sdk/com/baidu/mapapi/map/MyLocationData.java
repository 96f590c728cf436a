// Stand-in for the Baidu map SDK (served by no registry): the device position that the map's
// location layer would mark. The stand-in draws no layer, so it keeps nothing.
package com.baidu.mapapi.map;

/**
 * 定位图层的数据。
 */
public class MyLocationData {

	MyLocationData() {
	}

	public static class Builder {

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
