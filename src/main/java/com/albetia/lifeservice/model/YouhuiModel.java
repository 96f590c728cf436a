/*
 * Serializable holder of five String fields with plain accessors; none is parsed or checked.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

public class YouhuiModel implements Serializable{
	/**
	 * surplus and coupon_cost are text, so any arithmetic on them needs parsing first, and nothing
	 * here limits their values.
	 */
	private String surplus;

	private String thumb_img;
	
	private String coupon_cost;

	private String coupon_name;

	private String coupon_id;

	
	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getCoupon_cost() {
		return coupon_cost;
	}

	public void setCoupon_cost(String coupon_cost) {
		this.coupon_cost = coupon_cost;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
}
