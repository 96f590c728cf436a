/*
 * Carries the detail view of one coupon: name, price, description, remaining and total counts,
 * score, audit state, and its comments and comment photos. The two lists hold
 * CommentPhotoListModel and ServiceCommListModel items. Their getters return the same ArrayList
 * instances that were set, so a change made through a getter shows in this object. Every other
 * field is a String.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponDetailsModel implements Serializable {
	//优惠券详情
	
	private String coupon_name;//优惠券名称
	
	private String coupon_cost;//定价
	
	private String coupon_detail;//详情
	
	/**
	 * The remaining quantity is kept as text. No check here keeps it non-negative or within
	 * total_num.
	 */
	private String surplus;//剩余数量
	
	private String coupon_id;//优惠券id
	
	/**
	 * avg_score and comment_count are taken as supplied. Nothing here recomputes them from
	 * commentlist, so they can disagree with that list's size.
	 */
	private String avg_score;
	
	private String comment_count;
	
	/**
	 * This list is null until it is set, so check it for null before iterating.
	 */
	private ArrayList<CommentPhotoListModel> photolist;
	
	private ArrayList<ServiceCommListModel> commentlist;

	private String is_audit;

	/**
	 * This field is independent of is_audit: setting one never changes the other.
	 */
	private String no_pass_reason;
	
	private String total_num;

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getCoupon_detail() {
		return coupon_detail;
	}

	public void setCoupon_detail(String coupon_detail) {
		this.coupon_detail = coupon_detail;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getCoupon_cost() {
		return coupon_cost;
	}

	public void setCoupon_cost(String coupon_cost) {
		this.coupon_cost = coupon_cost;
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

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public void setNo_pass_reason(String no_pass_reason) {
		this.no_pass_reason = no_pass_reason;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public ArrayList<CommentPhotoListModel> getPhotolist() {
		return photolist;
	}

	public void setPhotolist(ArrayList<CommentPhotoListModel> photolist) {
		this.photolist = photolist;
	}

	public ArrayList<ServiceCommListModel> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(ArrayList<ServiceCommListModel> commentlist) {
		this.commentlist = commentlist;
	}
}
