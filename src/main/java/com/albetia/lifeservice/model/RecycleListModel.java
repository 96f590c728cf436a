/*
 * Pairs two lists, adverts and RecycleClassListModel entries, with no link between them. Both
 * start null, and each setter stores the given list reference as is, so callers should check for
 * null.
 */
package com.albetia.lifeservice.model;

import java.util.ArrayList;

public class RecycleListModel {
	private ArrayList<AdvertCommonModel> advertlist;
	private ArrayList<RecycleClassListModel> classlist;

	public ArrayList<AdvertCommonModel> getAdvertlist() {
		return advertlist;
	}

	public void setAdvertlist(ArrayList<AdvertCommonModel> advertlist) {
		this.advertlist = advertlist;
	}

	public ArrayList<RecycleClassListModel> getClasslist() {
		return classlist;
	}

	public void setClasslist(ArrayList<RecycleClassListModel> classlist) {
		this.classlist = classlist;
	}
	
}
