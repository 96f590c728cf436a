/*
 * Holds the user fields returned by login and registration, all as plain strings. The class has no
 * setters or constructor arguments, so the shown code never assigns these fields; each one stays
 * null until something outside these methods fills it. Serializable lets the whole object be
 * written out and read back as one unit.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 登录、注册返回的用户信息，由UserInfoUtils.saveUserInfo存入配置
 */
public class UserModel implements Serializable {

	private String user_id;

	private String user_code;

	private String nick_name;

	private String head_img;

	private String user_type;

	private String user_fees;

	private String online_state;

	private String is_push;

	private String is_blind_date;

	private String back_ground_img;

	private String shop_id;

	private String shop_audit_state;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_code() {
		return user_code;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getUser_fees() {
		return user_fees;
	}

	public String getOnline_state() {
		return online_state;
	}

	public String getIs_push() {
		return is_push;
	}

	public String getIs_blind_date() {
		return is_blind_date;
	}

	public String getBack_ground_img() {
		return back_ground_img;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_audit_state() {
		return shop_audit_state;
	}
}
