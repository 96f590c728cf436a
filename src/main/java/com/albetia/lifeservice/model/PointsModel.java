/*
 * One income or expense row as read-only strings; change_amount stays text, so summing rows means
 * parsing each one and handling null or non-numeric values.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 混元月收支明细的一项
 */
public class PointsModel implements Serializable {

	private String type;// 收支的类型，数字

	private String change_amount;// 变动的数额

	private String user_fees;

	private String memo;

	private String add_time;

	public String getType() {
		return type;
	}

	public String getChange_amount() {
		return change_amount;
	}

	public String getUser_fees() {
		return user_fees;
	}

	public String getMemo() {
		return memo;
	}

	public String getAdd_time() {
		return add_time;
	}
}
