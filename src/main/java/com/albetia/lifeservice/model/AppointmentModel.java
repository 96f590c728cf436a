/*
 * Keeps a short summary of one appointment as read-only strings, without the start and end times
 * or the address that AppointmentInfoModel carries.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 我的预约列表的一项
 */
public class AppointmentModel implements Serializable {

	private String appointment_id;

	private String add_time;

	private String contact;

	private String memo;

	public String getAppointment_id() {
		return appointment_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContact() {
		return contact;
	}

	public String getMemo() {
		return memo;
	}
}
