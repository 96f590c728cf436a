/*
 * A read-only id/name pair; with no setters or explicit constructor, a new instance returns null
 * from both getters.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 学历
 */
public class EducationModel implements Serializable {

	private String education_id;

	private String education_name;

	public String getEducation_id() {
		return education_id;
	}

	public String getEducation_name() {
		return education_name;
	}
}
