/*
 * A read-only id/name pair for one experience option; a new instance returns null from both
 * getters.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 工作经验
 */
public class ExperienceModel implements Serializable {

	private String experience_id;

	private String experience_name;

	public String getExperience_id() {
		return experience_id;
	}

	public String getExperience_name() {
		return experience_name;
	}
}
