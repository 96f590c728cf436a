/*
 * Carries one carousel advert's title, image and link data as strings; only the image has a
 * setter, so callers can replace source_img after loading while every other field keeps the value
 * it was loaded with.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 通用轮播广告
 */
public class AdvertCommonModel implements Serializable {

	private String advert_id;

	private String advert_title;

	private String source_img;

	private String type;// 为"0"时advert_id是网页地址，否则key_id是要打开的详情id

	private String key_id;// 广告对应的商家、任务等的id

	public String getAdvert_id() {
		return advert_id;
	}

	public String getAdvert_title() {
		return advert_title;
	}

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	public String getType() {
		return type;
	}

	public String getKey_id() {
		return key_id;
	}
}
