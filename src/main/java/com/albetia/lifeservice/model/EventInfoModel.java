/*
 * Holds one event's full details as read-only strings plus three lists: photos, sign-ups and
 * comments. isEmpty checks only activity_id, so a detail reply without an id counts as empty
 * whatever else it contains. Every value, including times, coordinates, counts and fees, is text,
 * so callers parse them and must cope with null or malformed input.
 */
package com.albetia.lifeservice.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动详情
 */
public class EventInfoModel implements Serializable {

	private String activity_id;

	private String activity_title;

	private String class_id;

	private String class_name;

	private String user_id;

	private String nick_name;

	private String head_img;

	private String user_type;

	private String start_time;

	private String end_time;

	private String activity_address;

	/**
	 * Latitude and longitude are strings; turning them into a map position means parsing both, and
	 * either is null on a new instance.
	 */
	private String latitude;

	private String longitude;

	private String distance;

	/**
	 * Both counts are text, so comparing sign-ups with the limit, such as "20" of "30", needs
	 * numeric parsing first; a plain string comparison would put "9" after "30".
	 */
	private String people_num;

	private String signup_count;

	private String activity_fees;

	private String activity_detail;

	private String special_warn;

	private String is_audit;

	private String no_pass_reason;

	private ArrayList<EventPhotoListModel> photolist;

	private ArrayList<EventSignListModel> signuplist;

	private ArrayList<EventCommListModel> commentlist;

	public String getActivity_id() {
		return activity_id;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getActivity_address() {
		return activity_address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}

	public String getPeople_num() {
		return people_num;
	}

	public String getSignup_count() {
		return signup_count;
	}

	public String getActivity_fees() {
		return activity_fees;
	}

	public String getActivity_detail() {
		return activity_detail;
	}

	public String getSpecial_warn() {
		return special_warn;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public ArrayList<EventPhotoListModel> getPhotolist() {
		return photolist;
	}

	public ArrayList<EventSignListModel> getSignuplist() {
		return signuplist;
	}

	public ArrayList<EventCommListModel> getCommentlist() {
		return commentlist;
	}

	/**
	 * 没有活动id时为空
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(activity_id);
	}
}
