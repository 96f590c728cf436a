// Stand-in for the Tencent XG push SDK (served by no registry): a pass-through (text) message,
// as XGPushBaseReceiver reads it from the stand-in's broadcast.
package com.tencent.android.tpush;

/**
 * 透传消息：标题、内容和自定义内容（JSON 字符串）。
 */
public class XGPushTextMessage {

	private final String title;
	private final String content;
	private final String customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage[title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
