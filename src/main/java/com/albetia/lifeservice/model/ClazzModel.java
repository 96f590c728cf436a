/*
 * A mutable id/name pair; the two-argument constructor takes the name first and the id second, and
 * the setters let both be changed after creation.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 类别（圈子、活动等的分类），也用作相亲筛选条件的一项
 */
public class ClazzModel implements Serializable {

	private String class_id;

	private String class_name;

	public ClazzModel() {
	}

	public ClazzModel(String class_name, String class_id) {
		this.class_name = class_name;
		this.class_id = class_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
}
