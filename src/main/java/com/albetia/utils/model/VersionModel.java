/*
 * Holds the details of one available release as plain strings, read and written only through
 * getters and setters with no checks, so any field stays null until it is set. editionNum is kept
 * as text, so comparing it with a numeric versionCode means the caller has to parse it first.
 */
package com.albetia.utils.model;

/**
 * 新版本信息
 */
public class VersionModel {

	/**
	 * 安装包下载地址
	 */
	private String address;

	/**
	 * 版本名字
	 */
	private String editionName;

	/**
	 * 更新内容
	 */
	private String updateContent;

	/**
	 * 更新时间
	 */
	private String updateTime;

	/**
	 * 版本号，与应用的versionCode比较
	 */
	private String editionNum;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(String editionNum) {
		this.editionNum = editionNum;
	}
}
