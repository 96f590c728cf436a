/*
 * Holds one user's profile as read-only strings plus a photo list. is_friend is the only writable
 * field, so the friend state can be changed in place while the rest keeps its loaded values, and
 * isEmpty judges the whole profile by user_id alone.
 */
package com.albetia.lifeservice.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户资料
 */
public class UserMessageModel implements Serializable {

	private String user_id;

	private String login_name;

	private String nick_name;

	private String user_type;

	private String head_img;

	private String personal_img;// 个人背景图

	private String sex;

	private String age;

	private String birthday;

	private String constellation;

	private String signature;

	private String home_town;

	private String profession;

	private String hobby;

	private String often_area;

	private String distance;

	private String online_state;

	private String online_time;

	private String regist_time;

	/**
	 * Stored as text; nothing here limits its values, so a caller setting it must use whatever
	 * form the readers of this field expect.
	 */
	private String is_friend;

	private ArrayList<UserImgModel> userphotolist;

	public String getUser_id() {
		return user_id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getPersonal_img() {
		return personal_img;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getSignature() {
		return signature;
	}

	public String getHome_town() {
		return home_town;
	}

	public String getProfession() {
		return profession;
	}

	public String getHobby() {
		return hobby;
	}

	public String getOften_area() {
		return often_area;
	}

	public String getDistance() {
		return distance;
	}

	public String getOnline_state() {
		return online_state;
	}

	public String getOnline_time() {
		return online_time;
	}

	public String getRegist_time() {
		return regist_time;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public ArrayList<UserImgModel> getUserphotolist() {
		return userphotolist;
	}

	/**
	 * 没有用户id时为空
	 */
	public boolean isEmpty() {
		// TextUtils.isEmpty returns true for both null and "", so a profile with other fields set
		// but no user_id still counts as empty.
		return TextUtils.isEmpty(user_id);
	}
}
