/*
 * Mutable holder of fifteen String fields with plain getters and setters and no logic. Times,
 * fees, counts, age, phone and flags are all raw text, and any unset field is null.
 */
package com.albetia.lifeservice.model;

public class RedLineDetailsModel{
	/**
	 * line_add_time and add_time are two separate time fields; no code here keeps them in step.
	 */
	private String line_add_time;

	private String add_time;

	/**
	 * readline_id is the only id field in the class; nothing checks that it is set.
	 */
	private String readline_id;

	/**
	 * date_fees is text, so sums or comparisons need parsing first, and a non-numeric value only
	 * fails at that later parse.
	 */
	private String date_fees;

	private String date_way;
	/**
	 * 约会时间
	 */
	private String appoint_time;

	/**
	 * friends_num, is_friends and friends_relation are independent; nothing checks that a count
	 * agrees with the flag.
	 */
	private String friends_num;

	private String is_friends;

	private String friends_relation;

	private String date_end_plan;

	private String date_user_name;
	/** 年龄 */
	private String date_user_age;

	/**
	 * The phone text is stored as given, with no format or length check.
	 */
	private String date_user_tel;
	/**
	 * 备注
	 */
	private String memo;
	/** 约会地址 */
	private String date_address;

	public String getLine_add_time() {
		return line_add_time;
	}

	public void setLine_add_time(String line_add_time) {
		this.line_add_time = line_add_time;
	}

	public String getDate_address() {
		return date_address;
	}

	public void setDate_address(String date_address) {
		this.date_address = date_address;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDate_user_tel() {
		return date_user_tel;
	}

	public void setDate_user_tel(String date_user_tel) {
		this.date_user_tel = date_user_tel;
	}

	public String getDate_user_age() {
		return date_user_age;
	}

	public void setDate_user_age(String date_user_age) {
		this.date_user_age = date_user_age;
	}

	public String getDate_user_name() {
		return date_user_name;
	}

	public void setDate_user_name(String date_user_name) {
		this.date_user_name = date_user_name;
	}

	public String getDate_end_plan() {
		return date_end_plan;
	}

	public void setDate_end_plan(String date_end_plan) {
		this.date_end_plan = date_end_plan;
	}

	public String getFriends_relation() {
		return friends_relation;
	}

	public void setFriends_relation(String friends_relation) {
		this.friends_relation = friends_relation;
	}

	public String getFriends_num() {
		return friends_num;
	}

	public void setFriends_num(String friends_num) {
		this.friends_num = friends_num;
	}

	public String getIs_friends() {
		return is_friends;
	}

	public void setIs_friends(String is_friends) {
		this.is_friends = is_friends;
	}

	public String getAppoint_time() {
		return appoint_time;
	}

	public void setAppoint_time(String appoint_time) {
		this.appoint_time = appoint_time;
	}

	public String getDate_fees() {
		return date_fees;
	}

	public void setDate_fees(String date_fees) {
		this.date_fees = date_fees;
	}

	public String getDate_way() {
		return date_way;
	}

	public void setDate_way(String date_way) {
		this.date_way = date_way;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getReadline_id() {
		return readline_id;
	}

	public void setReadline_id(String readline_id) {
		this.readline_id = readline_id;
	}
	
}
