/*
 * Pairs a big image string with a source image string for one photo entry; both start null and are
 * stored unchanged.
 */
package com.albetia.lifeservice.model;

/**
 * 相亲的照片墙信息bean
 */
public class BlindDataDetailsPhotoListModel {

	private String big_img;
	private String source_img;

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
