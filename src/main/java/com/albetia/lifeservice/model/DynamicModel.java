/*
 * A read-only title plus a list of DnamicpPhotoModel items; a new instance returns null from both
 * getters.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户资料页头像上方显示的最新心情
 */
public class DynamicModel implements Serializable {

	private String title;

	private ArrayList<DnamicpPhotoModel> dynamicphotolist;

	public String getTitle() {
		return title;
	}

	public ArrayList<DnamicpPhotoModel> getDynamicphotolist() {
		return dynamicphotolist;
	}
}
