/*
 * Describes one chat message: media type, direction, content, send state, time, both parties' ids
 * and images, the receiver's name, local and server ids, read state, a listened flag and a remark.
 * Apart from isListene, every field is a String with plain accessors. The coded values (media
 * type, direction, send state and read state) are string codes compared as text.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * @ClassName: MessageModel
 * @Description: 聊天消息实体类
 */
public class MessageModel implements Serializable {

	/**
	 * The codes are strings, so tests must use equals with "1", "2" or "101". Comparing with ==
	 * can fail for strings built at runtime.
	 */
	private String messageMediaType;// 消息的媒体类型:1表示音频，2表示图片，101表示发送者头像url;

	private String messageFrom;// 消息的发送方式 0表示发送方，1表示接收方

	private String messageContent;// 消息的内容

	/**
	 * Only -2 and -1 are given meanings; any other value, including null, is left to the caller to
	 * interpret.
	 */
	private String messageSendState;// 消息的发送状态，-2表示失败，-1表示发送中

	private String messageTime;// 消息的时间

	private String userHeadImage;// 用户的头像url

	private String userID;// 用户的id

	private String receiverID;// 接收者的id

	private String receiverImage;// 接收者的头像url

	private String msgID;// 消息的id (本地产生，主要用于存储及更新本地数据库)

	private String msgServerID;// 消息的id (网络上id ，主要用于更新网络数据)

	/**
	 * An unread check must test "1", not "0". Value 3 is a third state, so a plain read/unread
	 * toggle would lose it.
	 */
	private String readState;// 0 表示已读，1表示未读（主要用于收到消息时判断该消息是否已阅读） ,3 表示马上要刷新的私信
	private String receiverName;//接受者的昵称


	/**
	 * This is a primitive boolean, so it starts false and can never be null, unlike every other
	 * field. Its accessors follow the boolean bean pattern: isListene and setListene.
	 */
	private boolean isListene;// 是否该听过该消息


	private String remark;

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReadState() {
		return readState;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}

	public String getMsgServerID() {
		return msgServerID;
	}

	public void setMsgServerID(String msgServerID) {
		this.msgServerID = msgServerID;
	}

	public boolean isListene() {
		return isListene;
	}

	public void setListene(boolean isListene) {
		this.isListene = isListene;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getReceiverImage() {
		return receiverImage;
	}

	public void setReceiverImage(String receiverImage) {
		this.receiverImage = receiverImage;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getUserHeadImage() {
		return userHeadImage;
	}

	public void setUserHeadImage(String userHeadImage) {
		this.userHeadImage = userHeadImage;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageSendState() {
		return messageSendState;
	}

	public void setMessageSendState(String messageSendState) {
		this.messageSendState = messageSendState;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageMediaType() {
		return messageMediaType;
	}

	public void setMessageMediaType(String messageMediaType) {
		this.messageMediaType = messageMediaType;
	}

	public String getMessageFrom() {
		return messageFrom;
	}

	public void setMessageFrom(String messageFrom) {
		this.messageFrom = messageFrom;
	}

	/**
	 * readState, msgServerID, receiverName and isListene are left out, so two messages that differ
	 * only in those fields print the same.
	 */
	@Override
	public String toString() {
		return "MessageModel [messageMediaType=" + messageMediaType + ", messageFrom=" + messageFrom
				+ ", messageContent=" + messageContent + ", messageSendState=" + messageSendState + ", messageTime="
				+ messageTime + ", userHeadImage=" + userHeadImage + ", userID=" + userID + ", receiverID=" + receiverID
				+ ", receiverImage=" + receiverImage + ", msgID=" + msgID + ", remark=" + remark + "]";
	}

}
