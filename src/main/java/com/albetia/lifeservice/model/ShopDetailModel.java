/*
 * Holds one shop's details as read-only strings plus three lists: photos, coupons and comments.
 * With no setters and no isEmpty check, callers must test shop_id or other fields themselves to
 * tell an empty reply from a real one.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家详情
 */
public class ShopDetailModel implements Serializable {

	private String shop_id;

	private String shop_name;

	private String class_id;

	private String class_name;

	private String shop_address;

	private String shop_desc;

	private String telphone;

	private String latitude;

	private String longitude;

	private String avg_score;

	private String comment_count;

	/**
	 * coupon_count and comment_count are taken as given and not derived from couponlist or
	 * commentlist, so the list sizes need not match them.
	 */
	private String coupon_count;

	/**
	 * Kept beside no_pass_reason as text; no method here interprets either value.
	 */
	private String is_audit;

	private String no_pass_reason;

	private ArrayList<CommentPhotoListModel> photolist;

	private ArrayList<YouhuiModel> couponlist;

	private ArrayList<ServiceCommListModel> commentlist;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public ArrayList<CommentPhotoListModel> getPhotolist() {
		return photolist;
	}

	public ArrayList<YouhuiModel> getCouponlist() {
		return couponlist;
	}

	public ArrayList<ServiceCommListModel> getCommentlist() {
		return commentlist;
	}
}
