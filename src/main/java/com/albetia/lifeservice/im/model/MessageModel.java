/*
 * Carries one chat message, personal or in a circle, as it sits in the local message table, with
 * String fields for every value, including the numeric state codes. Direction comes from the from
 * field, because senderID holds the local user for both sent and received messages.
 */
package com.albetia.lifeservice.im.model;

import java.io.Serializable;

/**
 * 聊天消息（个人或圈子），对应本地消息表的一行
 */
public class MessageModel implements Serializable {

	/**
	 * 本地消息表的行号（_id）
	 */
	private String id;

	/**
	 * 消息内容：文本，或图片、语音的本地路径
	 */
	private String content;

	/**
	 * 上传后服务器上的内容（图片、语音的地址）
	 */
	private String serverContent;

	/**
	 * 消息来源：0 自己发的，1 对方发的
	 */
	private String from;

	/**
	 * 消息类型：0 文本，1 图片，2 语音
	 */
	private String type;

	/**
	 * 发送状态：0 成功，1 发送中，2 失败
	 */
	private String sendState;

	/**
	 * 阅读状态：0 未读，1 已读
	 */
	private String readState;

	/**
	 * 语音是否播放过：0 没有，1 播放过
	 */
	private String playState;

	/**
	 * 语音时长
	 */
	private String voiceTime;

	/**
	 * 消息时间，yyyy-MM-dd HH:mm:ss
	 */
	private String time;

	/**
	 * 消息所属的本地用户（当前登录用户）
	 */
	private String senderID;

	/**
	 * 聊天对方（群消息时是发言的人）的编号
	 */
	private String receiverID;

	/**
	 * 聊天对方的昵称
	 */
	private String receiverName;

	/**
	 * 聊天对方的头像
	 */
	private String receiverImage;

	/**
	 * 聊天对方的用户类型
	 */
	private String userType;

	/**
	 * 圈子编号，个人消息为0
	 */
	private String groupID;

	/**
	 * 圈子名称，个人消息为空字符串
	 */
	private String groupName;

	/**
	 * 圈子头像
	 */
	private String groupImage;

	/**
	 * 发言人在圈子里的职位
	 */
	private String positionName;

	/**
	 * 圈子主人的类型
	 */
	private String hostType;

	/**
	 * The row id is kept as a String, so it must be converted back before use as a numeric key.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * For image and voice messages, content holds the local file path and serverContent the
	 * uploaded address, so the two differ for the same message. For text, content is the message
	 * itself.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getServerContent() {
		return serverContent;
	}

	public void setServerContent(String serverContent) {
		this.serverContent = serverContent;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Codes are text: "1".equals(getSendState()) means still sending, and "2" means failed.
	 */
	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}

	public String getReadState() {
		return readState;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}

	/**
	 * Only meaningful for voice messages, type "2".
	 */
	public String getPlayState() {
		return playState;
	}

	public void setPlayState(String playState) {
		this.playState = playState;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	/**
	 * The fixed-width yyyy-MM-dd HH:mm:ss form makes string order follow time order; for example,
	 * "09:05:00" sorts before "10:00:00" within one day.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	/**
	 * In a circle message this is the member who spoke, so grouping by it alone would split one
	 * circle's messages; group by groupID instead.
	 */
	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverImage() {
		return receiverImage;
	}

	public void setReceiverImage(String receiverImage) {
		this.receiverImage = receiverImage;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Personal messages carry "0" here, which is how a personal message is told apart from a
	 * circle message.
	 */
	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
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

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}
}
