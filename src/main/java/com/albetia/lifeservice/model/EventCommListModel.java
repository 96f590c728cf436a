/*
 * Keeps user_name and nick_name as separate read-only strings next to the avatar, text and time;
 * nothing here picks which of the two names to show.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 活动评论列表的一项
 */
public class EventCommListModel implements Serializable {

	private String user_name;

	private String nick_name;

	private String head_img;

	private String comment;

	private String add_time;

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getComment() {
		return comment;
	}

	public String getAdd_time() {
		return add_time;
	}
}
