/*
 * Serializable holder of three String fields with plain accessors and two constructors; no field
 * is derived from another.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

public class ShopImgModel implements Serializable{
	private String source_img;

	private String big_img;

	private String photo_id;
	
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

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}
	/**
	 * Leaves all three fields null, for callers that fill them through the setters.
	 */
	public ShopImgModel() {
		super();
	}
	

	/**
	 * Arguments run source, big, photo id; since all are Strings, a call with two of them swapped
	 * still compiles.
	 */
	public ShopImgModel(String source_img, String big_img, String photo_id) {
		super();
		this.source_img = source_img;
		this.big_img = big_img;
		this.photo_id = photo_id;
	}

}
