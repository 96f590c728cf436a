/*
 * Holds one coupon exchange record: the coupon's number and name, who exchanged it, its exchange
 * id, and its add time, use time and use flag. All seven values are Strings set and read through
 * plain accessors with no parsing, so times and the flag stay in whatever text form the caller
 * supplies.
 */
package com.albetia.lifeservice.model;

public class ConversionRecordModel {

	private String coupon_no;

	private String use_time;

	/**
	 * This class defines no values for is_use. MyCouponModel documents 1 and 2 for a field of the
	 * same name, but nothing here ties the two classes together.
	 */
	private String is_use;

	private String add_time;

	private String coupon_name;

	private String nick_name;

	private String exchange_id;

	public String getCoupon_no() {
		return coupon_no;
	}

	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	public String getIs_use() {
		return is_use;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getExchange_id() {
		return exchange_id;
	}

	public void setExchange_id(String exchange_id) {
		this.exchange_id = exchange_id;
	}
}
