/*
 * Every field has a public setter, so besides rows loaded from the server a caller can build a
 * just-sent comment field by field and put it in the same list. A row built with the default
 * constructor holds null in every field until each setter is called, so code filling such a row
 * must set each value its readers rely on.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 心情评论列表的一项（服务器返回的，或刚发出的本地评论）
 */
public class CircleCommListModel implements Serializable {

	/**
	 * Writable so a locally built row can take its id once one is known; until then it holds null.
	 */
	private String comment_id;

	private String user_id;

	private String nick_name;

	private String head_img;

	private String p_nick_name;// 回复的人的昵称

	private String comment;

	private String type;

	private String add_time;

	private String voice_time;// 语音的时长，不是语音时为空

	/**
	 * Compared as a string, so a row whose is_local was never set holds null rather than any
	 * default.
	 */
	private String is_local;// 本地刚发出的评论为"0"

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getP_nick_name() {
		return p_nick_name;
	}

	public void setP_nick_name(String p_nick_name) {
		this.p_nick_name = p_nick_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}

	public String getIs_local() {
		return is_local;
	}

	public void setIs_local(String is_local) {
		this.is_local = is_local;
	}
}
