/*
 * Describes one entry in a visitor list: who visited, their display name and image, which kind of
 * page they viewed and when, all kept as unparsed strings.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 谁看过我列表的一项
 */
public class WhoSeeMeModel implements Serializable {

	private String visiter_id;

	private String nick_name;

	private String head_img;

	private String type;// 为"1"时是看了资料，否则是看了相亲资料

	private String add_time;

	public String getVisiter_id() {
		return visiter_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getType() {
		return type;
	}

	public String getAdd_time() {
		return add_time;
	}
}
