// Stand-in for the Baidu location SDK (served by no registry): one position as LocationClient
// reports it, read from the settings that LocationClient documents, or a failure.
package com.baidu.location;

/**
 * 一次定位结果。定位失败时 getLocType() 为 TypeCriteriaException，经纬度为 Double.MIN_VALUE（4.9E-324，
 * 即“无值”），城市、区县和地址为 null。
 */
public class BDLocation {

	/** 无法定位：没有可用的定位依据。 */
	public static final int TypeCriteriaException = 62;
	/** 网络定位成功；替身成功时报告此类型。 */
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String city;
	String district;
	String addrStr;

	public int getLocType() {
		return locType;
	}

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

	@Override
	public String toString() {
		return "BDLocation[locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
				+ ", city=" + city + ", district=" + district + ", addrStr=" + addrStr + "]";
	}
}
