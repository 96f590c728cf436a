/*
 * Holds two String values, free_count and letter_fees, with plain accessors; both stay null until
 * set and neither is parsed here.
 */
package com.albetia.lifeservice.model;

public class SendLIterModel {
	private String free_count;

	private String letter_fees;

	public String getFree_count() {
		return free_count;
	}

	public void setFree_count(String free_count) {
		this.free_count = free_count;
	}

	public String getLetter_fees() {
		return letter_fees;
	}

	public void setLetter_fees(String letter_fees) {
		this.letter_fees = letter_fees;
	}
}
