/*
 * A single read-only string; a new instance returns null from getContent.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 圈子私信发送成功后的返回：图片/语音的服务器地址，或文本内容
 */
public class CircleChatBackModel implements Serializable {

	private String content;

	public String getContent() {
		return content;
	}
}
