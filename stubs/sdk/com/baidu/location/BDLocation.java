// Stand-in for the Baidu location SDK (served by no registry): one position as LocationClient
// reports it, read from the settings that LocationClient documents, or a failure.
package com.baidu.location;

/**
 * 一次定位结果。定位失败时经纬度为 Double.MIN_VALUE（4.9E-324，即“无值”），城市、区县和地址为 null。
 */
public class BDLocation {

	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String city;
	String district;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 城市名，如 "北京市"；未设置时为 null。 */
	public String getCity() {
		return city;
	}

	/** 区县名，如 "朝阳区"；未设置时为 null。 */
	public String getDistrict() {
		return district;
	}

	/** 详细地址；未设置时为 null。 */
	public String getAddrStr() {
		return addrStr;
	}
}
