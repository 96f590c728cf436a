/*
 * Holds one previously used address as a single read-only string.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 废品回收用过的地址
 */
public class RecycleAddressListModel implements Serializable {

	private String address;

	public String getAddress() {
		return address;
	}
}
