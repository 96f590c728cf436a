/*
 * Holds two text values, a free count and a letter fee, each set and read through a plain accessor
 * pair with no checks.
 */
package com.albetia.lifeservice.model;

/**
 * 写信需要的信息model
 */
public class AddBlindDataLetterModel {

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
