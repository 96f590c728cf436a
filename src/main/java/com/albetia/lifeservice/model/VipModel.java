/*
 * Mutable holder of six String fields with plain getters and setters. end_time, user_fees and
 * user_type are raw text, and is_apply_authentication is a String, not a boolean, so callers
 * compare its value themselves.
 */
package com.albetia.lifeservice.model;

public class VipModel {
	/**
	 * end_time is not parsed here, so any expiry check must parse it and decide how to treat null.
	 */
	private String end_time;

	private String user_fees;

	private String user_type;
	/**
	 * 头像地址
	 */
	private String head_img;
	/**
	 * 昵称
	 */
	private String nick_name;

	private String is_apply_authentication;
	
	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getIs_apply_authentication() {
		return is_apply_authentication;
	}

	public void setIs_apply_authentication(String is_apply_authentication) {
		this.is_apply_authentication = is_apply_authentication;
	}
}
