/*
 * A read-only id/name pair for one task category; both are null on a new instance.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 任务类别
 */
public class TaskClassModel implements Serializable {

	private String class_id;

	private String class_name;

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}
}
