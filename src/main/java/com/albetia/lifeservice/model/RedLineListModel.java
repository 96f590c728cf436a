/*
 * One row with its id, nickname and avatar, all read-only strings; a new instance returns null
 * from each getter.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 我的红线列表的一项
 */
public class RedLineListModel implements Serializable {

	private String redline_id;

	private String nick_name;

	private String head_img;

	public String getRedline_id() {
		return redline_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}
}
