/*
 * Holds one comment photo as an id and two image references, all Strings. Because it is
 * Serializable, it can travel inside CouponDetailsModel's photo list when that object is
 * serialized.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

public class CommentPhotoListModel implements Serializable {

	private String photo_id;
	
	private String big_img;
	
	private String source_img;

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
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
}
