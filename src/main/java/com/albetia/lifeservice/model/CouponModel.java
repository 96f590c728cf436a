/*
 * Holds one coupon summary row: id, name, price, count, audit state and icon image, each a String
 * moved through plain getters and setters. It carries fewer fields than CouponDetailsModel, with
 * no comments, photos or remaining count.
 */
package com.albetia.lifeservice.model;

public class CouponModel {
    /**
     * No audit values are defined here, so compare the state as a string.
     */
    private String is_audit;//审核状态
    private String coupon_id;//优惠券ID
    /**
     * The price is text, so any decimal formatting is whatever was set. Parse it before doing
     * arithmetic.
     */
    private String coupon_cost;//优惠券价格
    private String total_num;//数量
    private String coupon_name;//优惠券名字
	private String thumb_img;//优惠券图标

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    public String getCoupon_cost() {
        return coupon_cost;
    }

    public void setCoupon_cost(String coupon_cost) {
        this.coupon_cost = coupon_cost;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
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
