/*
 * Serializable holder of three String fields, top_fees, top_id and top_time, with plain accessors.
 * Fees and time are unparsed text, and unset fields are null.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

public class ToTopModel implements Serializable {
	private String top_fees;

	private String top_id;

	private String top_time;

	public String getTop_fees() {
		return top_fees;
	}

	public void setTop_fees(String top_fees) {
		this.top_fees = top_fees;
	}

	public String getTop_time() {
		return top_time;
	}

	public void setTop_time(String top_time) {
		this.top_time = top_time;
	}

	public String getTop_id() {
		return top_id;
	}

	public void setTop_id(String top_id) {
		this.top_id = top_id;
	}
}
