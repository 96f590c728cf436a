/*
 * Holds one photo as a big image and a source image reference, both Strings. Unlike
 * CommentPhotoListModel it carries no id, and it is Serializable.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 图片详情
 */
public class PhotoCommListModel implements Serializable {
	private String big_img;// 大图

	private String source_img;// 原图

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
}
