package com.albetia.lifeservice.imp;

/**
 * 消息列表对象封接口
 * 
 */
public interface MessageListInfo {
	/**
	 * 获取用户的id
	 * @return
	 */
	public String getUserID();
	/**
	 * 获取用户的名字
	 * @return
	 */
	public String getUserName();
	/**
	 * 获取用户头像
	 * @return
	 */
	public String getUserPhoto();
	/**
	 * 获取消息的内容
	 * @return
	 */
	public String getContent();
	/**
	 * 获取消息类型
	 * @return
	 */
	public int getMsgType();
	/**
	 * 获取消息的发送时间
	 * @return
	 */
	public String getMsgTime();
	/**
	 * 获取未读消息
	 * @return
	 */
	public int getUnreadCount();
	/**
	 * 设置未读消息数
	 */
	public void setUnreadCount(int count);
	

}
