/*
 * Names the msg table and its columns, plus the string codes stored in its state and kind columns,
 * matching SqlHelper's create statement.
 */
package com.albetia.lifeservice.im.manager;

public class LocalMessage {

	public static final String TABLE_NAME = "msg";

	public static final String GROUP_ID = "groupid";
	public static final String SENDER_ID = "senderid";
	public static final String RECEIVER_ID = "receiverid";
	public static final String TIME = "messagetime";
	/** 消息来源 */
	public static final String FROM = "messagetype";
	public static final String FROM_USER = "0";
	public static final String FROM_FRIEND = "1";

	public static final String CONTENT = "messagecontent";
	public static final String SERVER_CONTENT = "server_content";
	public static final String GROUP_IMAGE = "groupimage";
	/** 消息类型 */
	public static final String TYPE = "messagemediatype";
	public static final String TYPE_TEXT = "0";
	public static final String TYPE_IMAGE = "1";
	public static final String TYPE_VOICE = "2";
	/** 消息是否播放 */
	public static final String PLAY_STATE = "messagemediastate";
	public static final String PLAY_STATE_YES = "1";
	public static final String PLAY_STATE_NO = "0";
	/** 消息是否被阅读 */
	public static final String READ_STATE = "messagestate";
	public static final String READ_STATE_YES = "1";
	public static final String READ_STATE_NO = "0";
	/** 消息是否发送成功 */
	public static final String DELIVERY_STATE = "messagedeliverystate";
	/**
	 * Zero means success here, unlike the read and play columns, where "1" is the positive value.
	 */
	public static final String DELIVERY_STATE_SUCCESS = "0";
	public static final String DELIVERY_STATE_ING = "1";
	public static final String DELIVERY_STATE_FAILED = "2";

	public static final String VOICE_TIME = "messagevoicetime";
	/**
	 * Maps to the autoincrement primary key of msg.
	 */
	public static final String MESSAGE_ID = "_id";
	public static final String USER_TYPE = "usertype";
	public static final String HOST_TYPE = "hosttype";
	public static final String POSITION_NAME = "positionname";
}
