/*
 * Wraps one String, user_fees, with a getter and setter; it is null until set.
 */
package com.albetia.lifeservice.model;

public class UserFreesModel {
	private String user_fees;

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}
}
