/*
 * Serializable description of one circle: identity, image, name, address, words, detail, distance,
 * creation time, member count and limit, member list, category, owner fields, review reason,
 * membership flag and coordinates. Every field except the member list is a String, and all start
 * null. isEmpty() is the only method with logic: it treats the model as empty when circle_id is
 * null or zero-length, whatever the other fields hold.
 */
package com.albetia.lifeservice.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so a field change alters the computed one and breaks reading
 * earlier serialized instances; the member list's elements must also be serializable for a
 * non-null list to be written.
 */
public class CircleInfoModel implements Serializable {
	private String circle_id;
	private String circle_img;
	private String circle_name;
	private String circle_address;
	private String circle_words;
	private String circle_detail;
	private String distance;
	private String add_time;
	/**
	 * member_count and max_num are separate strings with no check between them; a
	 * count-versus-limit test needs parsing, e.g. Integer.parseInt("10"), first.
	 */
	private String member_count;
	private String max_num;
	private ArrayList<CircleMemberListModel> memberlist;
	private String class_name;
	private String nick_name;
	private String no_pass_reason;
	/**
	 * is_member holds text, and no allowed values are defined here.
	 */
	private String is_member;
	private String latitude;
	private String longitude;
	private String class_id;
	private String user_id;
	private String user_type;

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getIs_member() {
		return is_member;
	}

	public void setIs_member(String is_member) {
		this.is_member = is_member;
	}

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public void setNo_pass_reason(String no_pass_reason) {
		this.no_pass_reason = no_pass_reason;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public ArrayList<CircleMemberListModel> getMemberlist() {
		return memberlist;
	}

	public void setMemberlist(ArrayList<CircleMemberListModel> memberlist) {
		this.memberlist = memberlist;
	}

	public String getMax_num() {
		return max_num;
	}

	public void setMax_num(String max_num) {
		this.max_num = max_num;
	}

	public String getMember_count() {
		return member_count;
	}

	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCircle_address() {
		return circle_address;
	}

	public void setCircle_address(String circle_address) {
		this.circle_address = circle_address;
	}

	public String getCircle_detail() {
		return circle_detail;
	}

	public void setCircle_detail(String circle_detail) {
		this.circle_detail = circle_detail;
	}

	public String getCircle_words() {
		return circle_words;
	}

	public void setCircle_words(String circle_words) {
		this.circle_words = circle_words;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public String getCircle_img() {
		return circle_img;
	}

	public void setCircle_img(String circle_img) {
		this.circle_img = circle_img;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	/**
	 * TextUtils.isEmpty returns true for null and for "" but does not trim, so a circle_id of " "
	 * makes this return false while null or "" make it return true.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(circle_id);
	}
}
