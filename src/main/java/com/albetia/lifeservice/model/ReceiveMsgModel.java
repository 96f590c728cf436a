/*
 * Mutable holder of sixteen String fields, each with a plain getter and setter and no other logic.
 * Nothing is checked or converted, so ids, times and type codes stay as raw text, and any field
 * never set reads as null.
 */
package com.albetia.lifeservice.model;

public class ReceiveMsgModel {
	/**
	 * type is kept as text; unlike UserRelationModel, nothing here turns it into a number, so
	 * callers compare or parse it themselves.
	 */
	private String type;
	/** 消息发送者信息 */
	private String send_head_img;

	/**
	 * This and the next two send_ fields complete the sender block begun above; each setter
	 * touches only its own field, so a partly filled sender is possible.
	 */
	private String send_nick_name;

	private String send_user_id;

	private String send_user_type;

	private String content;

	/**
	 * create_time is held as given with no parsing, so sorting by time must parse it first,
	 * because string order can differ from time order.
	 */
	private String create_time;

	private String letter_id;

	private String info_id;

	private String push_type;

	private String log_id;

	/**
	 * The four re_ fields are independent; nothing keeps them in step with each other or with
	 * type.
	 */
	private String re_type;

	private String re_key_id;

	private String re_key_img;

	private String re_key_name;

	/**
	 * Declared last but accessed first below; member order in the class has no effect on
	 * behaviour.
	 */
	private String circlemaster_user_type;

	public String getCirclemaster_user_type() {
		return circlemaster_user_type;
	}

	public void setCirclemaster_user_type(String circlemaster_user_type) {
		this.circlemaster_user_type = circlemaster_user_type;
	}

	public String getSend_user_type() {
		return send_user_type;
	}

	public void setSend_user_type(String send_user_type) {
		this.send_user_type = send_user_type;
	}

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getPush_type() {
		return push_type;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getLetter_id() {
		return letter_id;
	}

	public void setLetter_id(String letter_id) {
		this.letter_id = letter_id;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getSend_nick_name() {
		return send_nick_name;
	}

	public void setSend_nick_name(String send_nick_name) {
		this.send_nick_name = send_nick_name;
	}

	public String getSend_head_img() {
		return send_head_img;
	}

	public void setSend_head_img(String send_head_img) {
		this.send_head_img = send_head_img;
	}

	public String getRe_type() {
		return re_type;
	}

	public void setRe_type(String re_type) {
		this.re_type = re_type;
	}

	public String getRe_key_id() {
		return re_key_id;
	}

	public void setRe_key_id(String re_key_id) {
		this.re_key_id = re_key_id;
	}

	public String getRe_key_img() {
		return re_key_img;
	}

	public void setRe_key_img(String re_key_img) {
		this.re_key_img = re_key_img;
	}

	public String getRe_key_name() {
		return re_key_name;
	}

	public void setRe_key_name(String re_key_name) {
		this.re_key_name = re_key_name;
	}
}
