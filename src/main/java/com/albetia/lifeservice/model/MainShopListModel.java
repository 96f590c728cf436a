/*
 * Holds one shop row: id, name, photo, description, distance, pin flag, coupon count and up to two
 * coupon names. Every field is a String set and read directly, and nothing here checks any of
 * them.
 */
package com.albetia.lifeservice.model;

/**
 * 首页商家列表
 */
public class MainShopListModel {
	private String shop_id;// 商家id

	private String shop_name;// 商家名字

	private String shop_photo;// 商家图片

	private String shop_desc;// 商家介绍

	private String distance;// 距离

	/**
	 * The flag is held as text, so a pinned check must compare with the string "1", not the number
	 * 1.
	 */
	private String top_state;//置顶标志 1：置顶

	/**
	 * Only two coupon names can be stored, so a count of "5" still leaves at most two names here.
	 * Nothing keeps the count and the names in step.
	 */
	private String coupon_count;// 优惠券个数

	private String coupon_name_one;// 优惠券名字一

	private String coupon_name_two;// 优惠券名字二

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_photo() {
		return shop_photo;
	}

	public void setShop_photo(String shop_photo) {
		this.shop_photo = shop_photo;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTop_state() {
		return top_state;
	}

	public void setTop_state(String top_state) {
		this.top_state = top_state;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}

	public String getCoupon_name_one() {
		return coupon_name_one;
	}

	public void setCoupon_name_one(String coupon_name_one) {
		this.coupon_name_one = coupon_name_one;
	}

	public String getCoupon_name_two() {
		return coupon_name_two;
	}

	public void setCoupon_name_two(String coupon_name_two) {
		this.coupon_name_two = coupon_name_two;
	}
}
