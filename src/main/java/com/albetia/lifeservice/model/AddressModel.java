/*
 * Holds one name/value pair as strings; the two-argument constructor takes the name first and the
 * id second, the reverse of the field order.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 地区列表的一项（region_id/region_name）；发布相亲资料时各选项列表也用它装名称和值
 */
public class AddressModel implements Serializable {

	private String region_id;

	private String region_name;

	public AddressModel() {
	}

	public AddressModel(String region_name, String region_id) {
		this.region_name = region_name;
		this.region_id = region_id;
	}

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}
}
