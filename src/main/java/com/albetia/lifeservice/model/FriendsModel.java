/*
 * One person row shared by several lists, so not every field applies to every list; a value such
 * as distance or member_type is null when nothing fills it.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 好友、圈子成员、黑名单和附近的人列表的一项
 */
public class FriendsModel implements Serializable {

	private String user_id;

	private String nick_name;

	private String user_type;

	private String head_img;

	private String sex;

	private String age;

	private String signature;

	private String distance;

	/**
	 * Kept as text exactly as stored; no formatting or parsing happens here.
	 */
	private String on_line_time;

	private String member_type;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getSignature() {
		return signature;
	}

	public String getDistance() {
		return distance;
	}

	public String getOn_line_time() {
		return on_line_time;
	}

	public String getMember_type() {
		return member_type;
	}
}
