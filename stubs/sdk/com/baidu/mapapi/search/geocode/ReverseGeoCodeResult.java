// Stand-in for the Baidu map SDK (served by no registry): the address that GeoCoder found for a
// point, or no result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 反地理编码结果。没有结果时 error 为 RESULT_NOT_FOUND，地址和地址详情为 null。
 */
public class ReverseGeoCodeResult extends SearchResult {

	String address;
	AddressComponent addressDetail;

	/** 格式化的地址。 */
	public String getAddress() {
		return address;
	}

	/** 地址的各级组成。 */
	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/** 地址组成。 */
	public static class AddressComponent {

		/** 城市名，如 "北京市"。 */
		public String city;
		/** 区县名，如 "朝阳区"。 */
		public String district;
	}
}
