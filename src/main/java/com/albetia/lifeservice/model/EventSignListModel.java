/*
 * A user id, nickname and avatar; only head_img has a setter, which is what lets a caller turn an
 * entry into the special cell described on that field.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 活动报名的人（也用作心情点赞的人）
 */
public class EventSignListModel implements Serializable {

	private String user_id;

	private String nick_name;

	private String head_img;// "more"表示"更多"那一格

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
}
