/*
 * Holds the version check result as read-only strings; version_num stays text, so deciding whether
 * an update is newer means parsing it outside this class and handling null or non-numeric input
 * there.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 检查版本更新的结果
 */
public class CheckVersionModel implements Serializable {

	private String version_num;

	private String version_name;

	private String update_content;

	private String update_time;

	private String address;

	public String getVersion_num() {
		return version_num;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getAddress() {
		return address;
	}
}
