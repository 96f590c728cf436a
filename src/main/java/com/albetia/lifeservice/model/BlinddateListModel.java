/*
 * Groups two lists for the blind-date home screen, recommended entries and profile entries; both
 * start null and each getter returns the stored list itself.
 */
package com.albetia.lifeservice.model;

import java.util.ArrayList;

/**
 * 相亲首页数据
 */
public class BlinddateListModel {

	private ArrayList<RecommendModel> recommendlist;

	public ArrayList<RecommendModel> getRecommendlist() {
		return recommendlist;
	}

	public void setRecommendlist(ArrayList<RecommendModel> recommendlist) {
		this.recommendlist = recommendlist;
	}

	private ArrayList<BlinddateModel> blinddatelist;

	public ArrayList<BlinddateModel> getBlinddatelist() {
		return blinddatelist;
	}

	public void setBlinddatelist(ArrayList<BlinddateModel> blinddatelist) {
		this.blinddatelist = blinddatelist;
	}

}
