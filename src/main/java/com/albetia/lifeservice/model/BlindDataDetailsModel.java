/*
 * Detail record for one blind-date profile. It holds profile text fields, a contact number with
 * its fee, flags such as is_collect, is_hot and is_authentication, and an ArrayList of photo
 * models. Most String fields start as empty strings, so a getter returns "" rather than null until
 * a setter runs; top_state and the photo list start as null. Setters accept null and overwrite the
 * default.
 */
package com.albetia.lifeservice.model;

import java.util.ArrayList;

/**
 * 单个圈子相亲的详情model
 */
public class BlindDataDetailsModel {

	/**
	 * Example: new BlindDataDetailsModel().getAge() gives "", so an emptiness check sees it as
	 * empty, while a later setAge(null) makes it null.
	 */
	private String often_area = "";
	private String distance = "";
	private String is_collect = "";
	private String age = "";
	private String sex = "";
	/**
	 * top_state has no initializer, so getTop_state() returns null on a fresh instance, unlike its
	 * neighbors; comparing with "literal".equals(...) avoids a NullPointerException.
	 */
	private String top_state;
	private String user_tel = "";
	private String tel_fees = "";
	private String user_id = "";
	private String education_name = "";
	private String is_married = "";
	private String love_history = "";
	private String education_id = "";
	/**
	 * The photo list starts null, so callers iterating it must check for null first; the getter
	 * returns the stored list itself, so changes made through it are visible on this object.
	 */
	private ArrayList<BlindDataDetailsPhotoListModel> blinddatephotolist;
	private String monthly_income = "";
	private String profession = "";
	private String weight = "";
	private String height = "";
	private String is_authentication = "";
	private String is_hot = "";

	public String getOften_area() {
		return often_area;
	}

	public void setOften_area(String often_area) {
		this.often_area = often_area;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getTel_fees() {
		return tel_fees;
	}

	public void setTel_fees(String tel_fees) {
		this.tel_fees = tel_fees;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getEducation_name() {
		return education_name;
	}

	public void setEducation_name(String education_name) {
		this.education_name = education_name;
	}

	public String getIs_married() {
		return is_married;
	}

	public void setIs_married(String is_married) {
		this.is_married = is_married;
	}

	public String getLove_history() {
		return love_history;
	}

	public void setLove_history(String love_history) {
		this.love_history = love_history;
	}

	public String getEducation_id() {
		return education_id;
	}

	public void setEducation_id(String education_id) {
		this.education_id = education_id;
	}

	public String getMonthly_income() {
		return monthly_income;
	}

	public void setMonthly_income(String monthly_income) {
		this.monthly_income = monthly_income;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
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

	public String getTop_state() {
		return top_state;
	}

	public void setTop_state(String top_state) {
		this.top_state = top_state;
	}

	public ArrayList<BlindDataDetailsPhotoListModel> getBlinddatephotolist() {
		return blinddatephotolist;
	}

	public void setBlinddatephotolist(
			ArrayList<BlindDataDetailsPhotoListModel> blinddatephotolist) {
		this.blinddatephotolist = blinddatephotolist;
	}

}
