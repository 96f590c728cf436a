/*
 * Holds one coupon's details as read-only strings, including a coupon number and a QR code image
 * string for display; a new instance returns null from every getter.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 我的优惠券详情
 */
public class MyCouponDetailsModel implements Serializable {

	private String coupon_id;

	private String coupon_name;

	private String shop_name;

	private String coupon_no;

	private String qrcode_url;

	private String thumb_img;

	public String getCoupon_id() {
		return coupon_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getCoupon_no() {
		return coupon_no;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public String getThumb_img() {
		return thumb_img;
	}
}
