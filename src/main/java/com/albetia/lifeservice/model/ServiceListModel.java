/*
 * One service row as read-only strings; price, score and count stay text, so sorting by them needs
 * numeric parsing, since as text "10" sorts before "9".
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 服务列表的一项
 */
public class ServiceListModel implements Serializable {

	private String service_id;

	private String title;

	private String thumb_img;

	private String service_price;

	private String address;

	private String telphone;

	private String addtime;

	private String avg_score;

	private String comment_count;

	/**
	 * Only stored; no method here interprets its value.
	 */
	private String top_state;

	public String getService_id() {
		return service_id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public String getService_price() {
		return service_price;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getTop_state() {
		return top_state;
	}
}
