/*
 * Holds the sender's user id and the letter content as read-only strings.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 纸鹤飞鸿信件详情
 */
public class LitterDetailModel implements Serializable {

	private String send_user_id;

	private String content;

	public String getSend_user_id() {
		return send_user_id;
	}

	public String getContent() {
		return content;
	}
}
