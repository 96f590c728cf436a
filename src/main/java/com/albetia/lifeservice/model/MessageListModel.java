/*
 * A mutable conversation row that implements MessageListInfo, so list code can work with it
 * through the interface. It does not implement Serializable, so it cannot be passed through
 * putSerializable or a Serializable Intent extra.
 */
package com.albetia.lifeservice.model;

import com.albetia.lifeservice.imp.MessageListInfo;

/**
 * 本地私信会话列表的一项，由本地数据库的消息和用户表组成
 */
public class MessageListModel implements MessageListInfo {

	private String userID;

	private String userName;

	private String userPhoto;

	private String content;

	private int msgType;// 消息的媒体类型

	private String msgTime;

	/**
	 * Like msgType, a primitive int, so a new row starts at 0; setUnreadCount is part of the
	 * interface, letting callers reset the count through MessageListInfo alone.
	 */
	private int unreadCount;// 未读消息数

	@Override
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	@Override
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	@Override
	public int getUnreadCount() {
		return unreadCount;
	}

	@Override
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
