/*
 * Holds the read-only details of one appointment: its time span, contact person, phone, address
 * and memo. Start and end times are plain strings, so any ordering or check between them happens
 * outside this class.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 预约详情
 */
public class AppointmentInfoModel implements Serializable {

	private String start_time;

	private String end_time;

	private String contact;

	private String telphone;

	private String address;

	private String memo;

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getContact() {
		return contact;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getAddress() {
		return address;
	}

	public String getMemo() {
		return memo;
	}
}
