/*
 * Describes one task in the list together with the user who posted it, all as read-only strings.
 * Numeric values such as people_num, reward, distance and age stay text, so a caller that computes
 * with them must parse them and handle null or non-numeric values itself.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 全民任务列表的一项
 */
public class AllPeopleTaskModel implements Serializable {

	private String task_id;

	private String title;

	private String class_name;

	private String people_num;

	private String reward;

	private String reward_unit;

	private String task_add_time;

	private String task_time;

	private String distance;

	/**
	 * Read as a plain string; no method here interprets it, so the meaning of each value is
	 * decided by the code that reads it.
	 */
	private String top_state;

	private String user_id;

	private String user_name;

	private String user_type;

	private String head_img;

	private String sex;

	private String age;

	private String signature;

	public String getTask_id() {
		return task_id;
	}

	public String getTitle() {
		return title;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getPeople_num() {
		return people_num;
	}

	public String getReward() {
		return reward;
	}

	public String getReward_unit() {
		return reward_unit;
	}

	public String getTask_add_time() {
		return task_add_time;
	}

	public String getTask_time() {
		return task_time;
	}

	public String getDistance() {
		return distance;
	}

	public String getTop_state() {
		return top_state;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getSignature() {
		return signature;
	}
}
