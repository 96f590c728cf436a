/*
 * Holds one service's full details as read-only strings plus a photo list and a comment list.
 * Nothing can be changed after loading, since there are no setters. Counts, scores, price and
 * coordinates are all text, so callers parse them and must cope with null or malformed values.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务详情
 */
public class ServiceDetailModel implements Serializable {

	private String service_id;

	private String user_id;

	private String title;

	private String class_id;

	private String class_name;

	private String service;

	private String special;

	private String service_price;

	private String contact;

	private String telphone;

	private String address;

	private String latitude;

	private String longitude;

	private String add_time;

	private String visit_count;

	/**
	 * avg_score and comment_count are taken as given; nothing here derives them from commentlist,
	 * so the list size need not equal comment_count.
	 */
	private String avg_score;

	private String comment_count;

	/**
	 * Serializing this object works only if ShopImgModel is serializable too; ServiceCommListModel
	 * is.
	 */
	private ArrayList<ShopImgModel> servicephotolist;

	private ArrayList<ServiceCommListModel> commentlist;

	public String getService_id() {
		return service_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getTitle() {
		return title;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getService() {
		return service;
	}

	public String getSpecial() {
		return special;
	}

	public String getService_price() {
		return service_price;
	}

	public String getContact() {
		return contact;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public String getComment_count() {
		return comment_count;
	}

	public ArrayList<ShopImgModel> getServicephotolist() {
		return servicephotolist;
	}

	public ArrayList<ServiceCommListModel> getCommentlist() {
		return commentlist;
	}
}
