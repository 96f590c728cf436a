/*
 * Holds the content of one share. ShareUtils reads the title, description and link back through
 * their getters to build the system share text. The image address and thumbnail are only stored
 * through setters.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * 分享的内容
 */
public class HHShareModel {
	private String title;
	private String description;
	private String linkUrl;
	private String imageUrl;
	private Bitmap thumpBitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}
}
