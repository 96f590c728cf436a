/*
 * Holds one user picture as four text values: source, big and thumbnail image plus a single photo
 * id. Each is read and written by a plain accessor pair with no checks or defaults.
 */
package com.albetia.lifeservice.model;

public class AddUserImgModel {

	private String source_img;
	private String big_img;
	private String thumb_img;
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

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

}
