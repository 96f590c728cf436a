/*
 * One applicant row as read-only strings; education and experience come as names rather than ids,
 * so no lookup through EducationModel or ExperienceModel is needed to show them.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 任务报名的人
 */
public class TaskApplyListModel implements Serializable {

	private String real_name;

	private String sex;

	private String age;

	private String education_name;

	private String experience_name;

	private String telphone;

	public String getReal_name() {
		return real_name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getEducation_name() {
		return education_name;
	}

	public String getExperience_name() {
		return experience_name;
	}

	public String getTelphone() {
		return telphone;
	}
}
