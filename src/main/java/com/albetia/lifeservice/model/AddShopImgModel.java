/*
 * Carries four text values for an uploaded picture: source, thumbnail and big image strings plus
 * photo ids. Each value is stored and returned unchanged by its own accessor pair.
 */
package com.albetia.lifeservice.model;

/**
 * 上传的图片数据
 */
public class AddShopImgModel {

	/**
	 * All four fields start null until their setter runs.
	 */
	private String source_img_str;

	private String thumb_img_str;

	private String big_img_str;
	/**
	 * 图片的id
	 */
	private String photo_ids;

	public String getBig_img_str() {
		return big_img_str;
	}

	public void setBig_img_str(String big_img_str) {
		this.big_img_str = big_img_str;
	}

	public String getSource_img_str() {
		return source_img_str;
	}

	public void setSource_img_str(String source_img_str) {
		this.source_img_str = source_img_str;
	}

	public String getThumb_img_str() {
		return thumb_img_str;
	}

	public void setThumb_img_str(String thumb_img_str) {
		this.thumb_img_str = thumb_img_str;
	}

	public String getPhoto_ids() {
		return photo_ids;
	}

	public void setPhoto_ids(String photo_ids) {
		this.photo_ids = photo_ids;
	}

}
