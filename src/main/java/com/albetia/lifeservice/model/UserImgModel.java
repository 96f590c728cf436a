/*
 * Serializable holder of four String fields with plain accessors and two constructors; no field is
 * derived from another.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

public class UserImgModel implements Serializable {
	private String user_photo_id;

	private String thumb_img;

	private String big_img;

	private String source_img;
	
	public String getUser_photo_id() {
		return user_photo_id;
	}

	public void setUser_photo_id(String user_photo_id) {
		this.user_photo_id = user_photo_id;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	/**
	 * Argument order is id, thumb, big, source, while ShopImgModel's constructor puts source
	 * first; all are Strings, so a swapped call still compiles.
	 */
	public UserImgModel(String user_photo_id, String thumb_img, String big_img, String source_img) {
		super();
		this.user_photo_id = user_photo_id;
		this.thumb_img = thumb_img;
		this.big_img = big_img;
		this.source_img = source_img;
	}
	/**
	 * Leaves all four fields null, for callers that fill them through the setters.
	 */
	public UserImgModel() {
		super();
	}
}
