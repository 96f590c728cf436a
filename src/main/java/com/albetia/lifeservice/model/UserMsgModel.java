/*
 * Holds one system message as three read-only strings; add_time is kept as the raw string and is
 * not parsed here.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 系统消息
 */
public class UserMsgModel implements Serializable {

	private String title;

	private String content;

	private String add_time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
