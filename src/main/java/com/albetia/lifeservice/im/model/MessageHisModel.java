/*
 * Carries one conversation row for the message list, with either a person or a circle, as plain
 * fields with getters and setters. Every field except unreadCount is a String, so codes such as
 * type and groupid are compared as text, and unset strings stay null.
 */
package com.albetia.lifeservice.im.model;

import java.io.Serializable;

/**
 * 消息列表中的一个会话（个人或圈子）
 */
public class MessageHisModel implements Serializable {

	/**
	 * 聊天对方的编号
	 */
	private String userid;

	/**
	 * 聊天对方的昵称
	 */
	private String name;

	/**
	 * 聊天对方的头像
	 */
	private String image;

	/**
	 * 聊天对方的用户类型
	 */
	private String usertype;

	/**
	 * 最后一条消息的内容
	 */
	private String content;

	/**
	 * 最后一条消息的类型：0 文本，1 图片，2 语音
	 */
	private String type;

	/**
	 * 最后一条消息的时间
	 */
	private String time;

	/**
	 * 圈子编号，个人会话为0
	 */
	private String groupid;

	/**
	 * 圈子名称，个人会话为空字符串
	 */
	private String groupName;

	/**
	 * 圈子头像
	 */
	private String groupImage;

	/**
	 * 未读消息数
	 */
	private int unreadCount;

	/**
	 * 圈子主人的类型，个人会话为0
	 */
	private String hosttype;

	/**
	 * userid names the other party, not the logged-in user.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Compare as text: "2".equals(getType()) picks a voice message, because the codes are kept as
	 * strings.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * A personal conversation keeps "0" here, so "0".equals(getGroupid()) tells it apart from a
	 * circle conversation.
	 */
	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	/**
	 * This is the only numeric field; a new instance starts at 0 unread until set.
	 */
	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getHosttype() {
		return hosttype;
	}

	public void setHosttype(String hosttype) {
		this.hosttype = hosttype;
	}
}
