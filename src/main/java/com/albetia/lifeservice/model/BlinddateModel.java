/*
 * One row of the blind-date list: user id, age, sex, area, nickname, thumbnail image, add time and
 * status flags. All are Strings that start null and pass through their accessors unchanged.
 */
package com.albetia.lifeservice.model;

/**
 * 相亲列表model
 */
public class BlinddateModel {

	private String user_id;
	/**
	 * age is text; sorting it as strings puts "10" before "9", so numeric ordering needs parsing
	 * first.
	 */
	private String age;
	private String blind_date_add_time;
	private String often_area;
	private String sex;
	private String is_authentication;
	/**
	 * is_hot, is_authentication and top_state are plain text, so any flag test compares strings,
	 * and a null from an unset field must be handled before calling equals on it.
	 */
	private String is_hot;
	private String thumb_img;
	private String nick_name;
	private String top_state;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBlind_date_add_time() {
		return blind_date_add_time;
	}

	public void setBlind_date_add_time(String blind_date_add_time) {
		this.blind_date_add_time = blind_date_add_time;
	}

	public String getOften_area() {
		return often_area;
	}

	public void setOften_area(String often_area) {
		this.often_area = often_area;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIs_authentication() {
		return is_authentication;
	}

	public void setIs_authentication(String is_authentication) {
		this.is_authentication = is_authentication;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getTop_state() {
		return top_state;
	}

	public void setTop_state(String top_state) {
		this.top_state = top_state;
	}

}
