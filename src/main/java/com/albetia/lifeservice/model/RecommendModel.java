/*
 * A recommended user row; the three-argument constructor lets a caller build a cell itself, such
 * as the marked add cell, with arguments in user_id, thumb_img, nick_name order.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 相亲首页推荐的人
 */
public class RecommendModel implements Serializable {

	private String user_id;

	private String thumb_img;// "add"表示"添加"那一格

	private String nick_name;

	public RecommendModel() {
	}

	public RecommendModel(String user_id, String thumb_img, String nick_name) {
		this.user_id = user_id;
		this.thumb_img = thumb_img;
		this.nick_name = nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public String getNick_name() {
		return nick_name;
	}
}
