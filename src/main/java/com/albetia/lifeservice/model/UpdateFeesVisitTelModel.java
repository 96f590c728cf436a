/*
 * Holds free_count and tel_fees as raw String values with plain accessors. It has the same shape
 * as SendLIterModel but is a separate type.
 */
package com.albetia.lifeservice.model;

public class UpdateFeesVisitTelModel {
	private String free_count;

	private String tel_fees;

	public String getFree_count() {
		return free_count;
	}

	public void setFree_count(String free_count) {
		this.free_count = free_count;
	}

	public String getTel_fees() {
		return tel_fees;
	}

	public void setTel_fees(String tel_fees) {
		this.tel_fees = tel_fees;
	}
}
