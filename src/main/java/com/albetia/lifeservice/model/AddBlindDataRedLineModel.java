/*
 * Holds a free count and a line fee as text; setters store whatever is passed, including null,
 * without validation.
 */
package com.albetia.lifeservice.model;

/**
 * 红线免费次数的model bean
 */
public class AddBlindDataRedLineModel {

	private String free_count;
	private String line_fees;

	public String getFree_count() {
		return free_count;
	}

	public void setFree_count(String free_count) {
		this.free_count = free_count;
	}

	public String getLine_fees() {
		return line_fees;
	}

	public void setLine_fees(String line_fees) {
		this.line_fees = line_fees;
	}

}
