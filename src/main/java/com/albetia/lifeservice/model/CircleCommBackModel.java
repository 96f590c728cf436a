/*
 * Read-only comment reply whose validity is judged by comment_id alone.
 */
package com.albetia.lifeservice.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 心情评论提交成功后的返回
 */
public class CircleCommBackModel implements Serializable {

	private String comment_id;

	private String content;

	private String publish_time;

	private String type;

	public String getComment_id() {
		return comment_id;
	}

	public String getContent() {
		return content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getType() {
		return type;
	}

	/**
	 * 没有评论id时为空
	 */
	public boolean isEmpty() {
		// TextUtils.isEmpty treats null and "" alike, so a missing or blank comment_id makes the
		// reply empty even when content or publish_time are set.
		return TextUtils.isEmpty(comment_id);
	}
}
