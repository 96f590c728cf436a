/*
 * Represents one letter in a letter list, pairing the letter id with the sender's display name and
 * image, the text and the send time, all as strings with getters only.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 纸鹤飞鸿（信件）列表的一项
 */
public class ZhiHeModel implements Serializable {

	private String letter_id;

	private String nick_name;

	private String user_img;

	private String content;

	private String add_time;

	public String getLetter_id() {
		return letter_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
