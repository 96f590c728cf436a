/*
 * Mutable holder of five String fields with plain getters and setters. is_audit and no_pass_reason
 * are independent, so nothing ties a reason to a particular audit value.
 */
package com.albetia.lifeservice.model;

public class RelayNameModel {
	private String real_name;

	/** 审核不通过原因 */
	private String no_pass_reason;
	
	/**
	 * is_audit is text, not a boolean; callers compare its string value themselves.
	 */
	private String is_audit;

	private String source_img;

	/**
	 * idcard_no is stored as given, with no format or length check.
	 */
	private String idcard_no;

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public void setNo_pass_reason(String no_pass_reason) {
		this.no_pass_reason = no_pass_reason;
	}

	public String getIs_audit() {
		return is_audit;
	}

	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}


	public String getIdcard_no() {
		return idcard_no;
	}

	public void setIdcard_no(String idcard_no) {
		this.idcard_no = idcard_no;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
}
