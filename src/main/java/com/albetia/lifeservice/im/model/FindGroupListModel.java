/*
 * Holds one circle the user belongs to, as four string fields with plain getters and setters.
 * Every field is null until set, and because the class is Serializable it can travel in an Intent
 * extra or Bundle.
 */
package com.albetia.lifeservice.im.model;

import java.io.Serializable;

/**
 * 自己所在的圈子
 */
public class FindGroupListModel implements Serializable {

	/**
	 * 圈子编号
	 */
	private String group_id;

	/**
	 * 圈子名称
	 */
	private String group_name;

	/**
	 * 圈子头像
	 */
	private String group_photo;

	/**
	 * 自己在圈子里的职位
	 */
	private String position_name;

	/**
	 * Ids are strings, so compare them with equals, not ==.
	 */
	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_photo() {
		return group_photo;
	}

	public void setGroup_photo(String group_photo) {
		this.group_photo = group_photo;
	}

	public String getPosition_name() {
		return position_name;
	}

	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}
}
