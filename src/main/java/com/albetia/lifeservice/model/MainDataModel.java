/*
 * Bundles an advert list and a shop list, each set and read as a whole ArrayList. isEmpty reports
 * whether neither list was ever supplied.
 */
package com.albetia.lifeservice.model;

import java.util.ArrayList;

/**
 * 首页所有的数据信息
 */
public class MainDataModel {
	//轮播广告
	private ArrayList<AdvertCommonModel> advertlist;

	//商家列表
	private ArrayList<MainShopListModel> shoplist;

	public ArrayList<AdvertCommonModel> getAdvertlist() {
		return advertlist;
	}

	public void setAdvertlist(ArrayList<AdvertCommonModel> advertlist) {
		this.advertlist = advertlist;
	}

	public ArrayList<MainShopListModel> getShoplist() {
		return shoplist;
	}

	public void setShoplist(ArrayList<MainShopListModel> shoplist) {
		this.shoplist = shoplist;
	}

	/**
	 * Returns true only when both lists are null. An empty list counts as present: advertlist null
	 * with a shoplist of size 0 gives false.
	 */
	public boolean isEmpty() {
		boolean isNull = false;
		if (advertlist == null && shoplist==null){
			isNull = true;
		}
		return isNull;
	}
}
