/*
 * Stores nine raw String fields and exposes them through plain accessors and through the
 * MessageListInfo methods. Several getters pass the stored text through DecodeUtils.decode on
 * every call, while setters store input unchanged. The interface methods map onto these fields:
 * user id onto send_user_id, photo and name onto decoded sender fields, and message time onto
 * decoded create_time.
 */
package com.albetia.lifeservice.model;

import com.albetia.lifeservice.imp.MessageListInfo;
import com.albetia.utils.tools.DecodeUtils;

public class UserRelationModel implements MessageListInfo {
	
	private String letter_id;
	
	private String send_user_id;
	
	private String send_user_img;
	
	private String send_user_token;
	
	private String content;

	private String type;

	private String create_time;
	
	private String send_user_name;

	private String re_user_id;

	public String getLetter_id() {
		return letter_id;
	}

	public void setLetter_id(String letter_id) {
		this.letter_id = letter_id;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getSend_user_img() {
		return send_user_img;
	}

	public void setSend_user_img(String send_user_img) {
		this.send_user_img = send_user_img;
	}

	public String getSend_user_token() {
		return send_user_token;
	}

	public void setSend_user_token(String send_user_token) {
		this.send_user_token = send_user_token;
	}

	@Override
	public String getContent() {
		// Decoding runs on each read, not once on set; a caller that passes this result back to
		// setContent gets it decoded a second time on the next read.
		return DecodeUtils.decode(content);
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
		// Returns the same value as getMsgTime; both decode create_time afresh on each call.
		return  DecodeUtils.decode(create_time);
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getSend_user_name() {
		return send_user_name;
	}

	public void setSend_user_name(String send_user_name) {
		this.send_user_name = send_user_name;
	}

	public String getRe_user_id() {
		return re_user_id;
	}

	public void setRe_user_id(String re_user_id) {
		this.re_user_id = re_user_id;
	}

	/**
	 * The unread count is not stored: the setter discards its argument and getUnreadCount always
	 * returns 0.
	 */
	@Override
	public void setUnreadCount(int unreadCount) {
	}

	@Override
	public int getUnreadCount() {
		return 0;
	}

	@Override
	public String getUserID() {
		// Returns send_user_id raw, while the photo and name getters return decoded text.
		return send_user_id;
	}

	/**
	 * getSend_user_img returns the raw stored text, while this returns it decoded.
	 */
	@Override
	public String getUserPhoto() {
		return DecodeUtils.decode(send_user_img);
	}

	@Override
	public String getUserName() {
		return DecodeUtils.decode(send_user_name);
	}

	@Override
	public int getMsgType() {
		// Integer.valueOf throws NumberFormatException when type is null or not a plain decimal
		// integer; "2" gives 2, but " 2" throws because spaces are not trimmed.
		return Integer.valueOf(type);
	}

	@Override
	public String getMsgTime() {
		return DecodeUtils.decode(create_time);
	}
	
	
}
