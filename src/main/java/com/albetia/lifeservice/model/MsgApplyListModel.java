/*
 * One request row whose fields are read-only except is_audit, which a caller can change in place
 * to show a new audit state without reloading the list.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 申请消息（加好友、入圈等）列表的一项
 */
public class MsgApplyListModel implements Serializable {

	private String key_id;

	private String type;

	private String apply_user_id;

	private String nick_name;

	private String head_img;

	private String apply_words;

	/**
	 * Kept as a string; nothing here limits which values it may take.
	 */
	private String is_audit;

	public String getKey_id() {
		return key_id;
	}

	public String getType() {
		return type;
	}

	public String getApply_user_id() {
		return apply_user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getApply_words() {
		return apply_words;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}
}
