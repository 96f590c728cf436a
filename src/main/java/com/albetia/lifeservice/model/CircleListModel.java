/*
 * Holds one friend-circle entry as plain text fields, each read and written only through its own
 * getter and setter, with no checks or conversion. Every value, counts and limits included, is a
 * String, so a caller comparing member_count with max_num must parse both first. Any field never
 * set reads back as null.
 */
package com.albetia.lifeservice.model;

public class CircleListModel {
	private String circle_id;//朋友圈ID

	private String circle_name;//朋友圈名字

	private String circle_words;//介绍

	private String circle_img;//图片

	/**
	 * Kept as text, not a number: as strings "10" sorts before "9", so parse it before comparing
	 * it with member_count.
	 */
	private String max_num;//人数最大值

	private String member_count;//人数

	private String is_audit;//审核状态
	
	private String user_type;//申请朋友圈的状态
	
	/**
	 * No unit or format is fixed here; the value is returned exactly as set.
	 */
	private String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public String getCircle_words() {
		return circle_words;
	}

	public void setCircle_words(String circle_words) {
		this.circle_words = circle_words;
	}

	public String getCircle_img() {
		return circle_img;
	}

	public void setCircle_img(String circle_img) {
		this.circle_img = circle_img;
	}

	public String getMax_num() {
		return max_num;
	}

	public void setMax_num(String max_num) {
		this.max_num = max_num;
	}

	public String getMember_count() {
		return member_count;
	}

	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}
}
