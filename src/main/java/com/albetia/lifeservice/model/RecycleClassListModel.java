/*
 * Mutable holder of seven String fields with plain getters and setters, used as the element type
 * of RecycleListModel's classlist. No field is checked or derived from another, and unset fields
 * read as null.
 */
package com.albetia.lifeservice.model;

public class RecycleClassListModel {
	/**
	 * class_id is the only id field; nothing here keeps it unique across a list of these objects.
	 */
	private String class_id;

	private String class_name;

	private String supplementary;

	private String class_thumb_img;

	private String memo;

	/**
	 * sample_one and sample_two are separate fields, not a list, so a third sample would need a
	 * new field and accessor pair.
	 */
	private String sample_one;
	
	private String sample_two;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getSupplementary() {
		return supplementary;
	}

	public void setSupplementary(String supplementary) {
		this.supplementary = supplementary;
	}

	public String getClass_thumb_img() {
		return class_thumb_img;
	}

	public void setClass_thumb_img(String class_thumb_img) {
		this.class_thumb_img = class_thumb_img;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSample_one() {
		return sample_one;
	}

	public void setSample_one(String sample_one) {
		this.sample_one = sample_one;
	}

	public String getSample_two() {
		return sample_two;
	}

	public void setSample_two(String sample_two) {
		this.sample_two = sample_two;
	}
}
