/*
 * Serializable detail record for a blind-date profile, holding a result code, personal background,
 * lifestyle, health and housing answers, and a list of photo models. Every scalar field is a
 * String with no initializer, so each getter returns null until its setter runs. Yes/no style
 * fields such as is_child, is_smoking and is_drink are text too, and no allowed values are fixed
 * here. The photo list handed to setBlinddatephotolist is the same object getBlinddatephotolist
 * returns.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Without an explicit serialVersionUID the JVM computes one from this class's structure, so
 * changing the field list breaks reading instances written before the change.
 */
public class BlindDetailModel implements Serializable {

	/**
	 * code sits beside the profile data; this class only stores it and attaches no meaning to its
	 * value.
	 */
	private String code;
	private String constellation;
	private String blood_type;
	private String university_and_major;
	private String nation;
	private String religion;
	private String send_words;
	private String user_id;
	private String zodiac;
	private String is_child;
	private String is_married;
	private String love_history;
	private String education_name;
	/**
	 * education_id and education_name are set separately; nothing keeps them in step, so updating
	 * one without the other leaves them mismatched.
	 */
	private String education_id;
	private String monthly_income;
	private String profession;
	private String weight;
	private String height;
	private String life_address;
	private String house_address;
	private String is_only_child;
	private String is_parents_alive;
	/**
	 * want_marry_time is text with no format enforced; any date handling belongs to the caller.
	 */
	private String want_marry_time;
	private String nature_desc;
	private String driving_license;
	private String hobby;
	private String travel;
	private String sport;
	private String married_house;
	private String healthy_comment;
	/**
	 * is_smoking, is_drink and is_hour_good hold whatever text is set; code comparing them should
	 * tolerate null since no default exists.
	 */
	private String is_smoking;
	private String is_drink;
	private String medical_history;
	private String is_hour_good;
	/**
	 * lending_rate and house_value are text, so a caller doing arithmetic parses them first;
	 * Double.parseDouble on an unset field receives null and throws NullPointerException.
	 */
	private String lending_rate;
	private String house_value;
	/**
	 * Java serialization writes this ArrayList with its elements, so serializing a non-null list
	 * also requires CommentPhotoListModel instances to be serializable, or writeObject throws
	 * NotSerializableException; a null list serializes as null.
	 */
	private ArrayList<CommentPhotoListModel> blinddatephotolist;

	/**
	 * The element type here is CommentPhotoListModel, not the photo model used by
	 * BlindDataDetailsModel; because generic lists are invariant, a list cannot be passed between
	 * the two classes without conversion.
	 */
	public ArrayList<CommentPhotoListModel> getBlinddatephotolist() {
		return blinddatephotolist;
	}

	public void setBlinddatephotolist(
			ArrayList<CommentPhotoListModel> blinddatephotolist) {
		this.blinddatephotolist = blinddatephotolist;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIs_drink() {
		return is_drink;
	}

	public void setIs_drink(String is_drink) {
		this.is_drink = is_drink;
	}

	public String getMarried_house() {
		return married_house;
	}

	public void setMarried_house(String married_house) {
		this.married_house = married_house;
	}

	public String getHealthy_comment() {
		return healthy_comment;
	}

	public void setHealthy_comment(String healthy_comment) {
		this.healthy_comment = healthy_comment;
	}

	public String getIs_smoking() {
		return is_smoking;
	}

	public void setIs_smoking(String is_smoking) {
		this.is_smoking = is_smoking;
	}

	public String getMedical_history() {
		return medical_history;
	}

	public void setMedical_history(String medical_history) {
		this.medical_history = medical_history;
	}

	public String getIs_hour_good() {
		return is_hour_good;
	}

	public void setIs_hour_good(String is_hour_good) {
		this.is_hour_good = is_hour_good;
	}

	public String getLending_rate() {
		return lending_rate;
	}

	public void setLending_rate(String lending_rate) {
		this.lending_rate = lending_rate;
	}

	public String getHouse_value() {
		return house_value;
	}

	public void setHouse_value(String house_value) {
		this.house_value = house_value;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getTravel() {
		return travel;
	}

	public void setTravel(String travel) {
		this.travel = travel;
	}

	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getNature_desc() {
		return nature_desc;
	}

	public void setNature_desc(String nature_desc) {
		this.nature_desc = nature_desc;
	}

	public String getDriving_license() {
		return driving_license;
	}

	public void setDriving_license(String driving_license) {
		this.driving_license = driving_license;
	}

	public String getUniversity_and_major() {
		return university_and_major;
	}

	public void setUniversity_and_major(String university_and_major) {
		this.university_and_major = university_and_major;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getSend_words() {
		return send_words;
	}

	public void setSend_words(String send_words) {
		this.send_words = send_words;
	}

	public String getIs_child() {
		return is_child;
	}

	public void setIs_child(String is_child) {
		this.is_child = is_child;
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

	public String getLife_address() {
		return life_address;
	}

	public void setLife_address(String life_address) {
		this.life_address = life_address;
	}

	public String getHouse_address() {
		return house_address;
	}

	public void setHouse_address(String house_address) {
		this.house_address = house_address;
	}

	public String getIs_only_child() {
		return is_only_child;
	}

	public void setIs_only_child(String is_only_child) {
		this.is_only_child = is_only_child;
	}

	public String getIs_parents_alive() {
		return is_parents_alive;
	}

	public void setIs_parents_alive(String is_parents_alive) {
		this.is_parents_alive = is_parents_alive;
	}

	public String getWant_marry_time() {
		return want_marry_time;
	}

	public void setWant_marry_time(String want_marry_time) {
		this.want_marry_time = want_marry_time;
	}

}
