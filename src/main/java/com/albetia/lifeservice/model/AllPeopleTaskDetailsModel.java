/*
 * Serializable record of one task's details: title, category, timing, reward, limits on age, sex,
 * education and experience, location and contact, all kept as Strings. Numeric and time values
 * such as people_num, reward, latitude and start_time are text here, so any comparison or
 * arithmetic needs parsing by the caller. A null getter result means the value was never set.
 * Accessors pass references in and out without validation.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field makes instances serialized before the change fail to deserialize
 * with an InvalidClassException.
 */
public class AllPeopleTaskDetailsModel implements Serializable {
	private String title;
	private String class_name;
	private String add_time;
	/**
	 * people_num and task_signup_num are independent strings, and no relation between them is
	 * enforced here.
	 */
	private String people_num;
	private String reward;
	private String reward_unit;
	private String visit_count;
	private String age_limit;
	/**
	 * Experience, education and class each appear as an id plus a name, set independently, so
	 * nothing keeps a pair consistent if only one side is updated.
	 */
	private String experience_id;
	private String experience_name;
	private String education_id;
	private String education_name;
	private String end_time;
	private String start_time;
	private String task_address;
	private String contact;
	private String task_detail;
	private String telphone;
	private String task_signup_num;
	private String task_id;
	/**
	 * Coordinates are text: Double.parseDouble("") throws NumberFormatException and
	 * Double.parseDouble(null) throws NullPointerException, so an unset coordinate must be checked
	 * before parsing.
	 */
	private String latitude;
	private String longitude;
	/**
	 * task_add_time is separate from add_time; each has its own accessors and neither is filled
	 * from the other.
	 */
	private String task_add_time;
	private String user_id;
	private String sex_limit;
	private String class_id;
	private String limit_memo;

	public String getLimit_memo() {
		return limit_memo;
	}

	public void setLimit_memo(String limit_memo) {
		this.limit_memo = limit_memo;
	}

	public String getExperience_id() {
		return experience_id;
	}

	public void setExperience_id(String experience_id) {
		this.experience_id = experience_id;
	}

	public String getEducation_id() {
		return education_id;
	}

	public void setEducation_id(String education_id) {
		this.education_id = education_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getSex_limit() {
		return sex_limit;
	}

	public void setSex_limit(String sex_limit) {
		this.sex_limit = sex_limit;
	}

	public String getTask_add_time() {
		return task_add_time;
	}

	public void setTask_add_time(String task_add_time) {
		this.task_add_time = task_add_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTask_signup_num() {
		return task_signup_num;
	}

	public void setTask_signup_num(String task_signup_num) {
		this.task_signup_num = task_signup_num;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTask_detail() {
		return task_detail;
	}

	public void setTask_detail(String task_detail) {
		this.task_detail = task_detail;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getTask_address() {
		return task_address;
	}

	public void setTask_address(String task_address) {
		this.task_address = task_address;
	}

	public String getAge_limit() {
		return age_limit;
	}

	public void setAge_limit(String age_limit) {
		this.age_limit = age_limit;
	}

	public String getExperience_name() {
		return experience_name;
	}

	public void setExperience_name(String experience_name) {
		this.experience_name = experience_name;
	}

	public String getEducation_name() {
		return education_name;
	}

	public void setEducation_name(String education_name) {
		this.education_name = education_name;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}

	public String getReward_unit() {
		return reward_unit;
	}

	public void setReward_unit(String reward_unit) {
		this.reward_unit = reward_unit;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

}
