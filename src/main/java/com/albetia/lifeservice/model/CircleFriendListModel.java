/*
 * One post row as strings plus a photo list. Its two setters, for is_praise and praise_count, let
 * both like fields be updated in place after loading; nothing here ties the count to the flag, so
 * a caller changing one must change the other to match.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 心情列表（好友心情、附近心情）的一项
 */
public class CircleFriendListModel implements Serializable {

	private String dynamic_id;

	private String user_id;

	private String nick_name;

	private String user_type;

	private String head_img;

	private String dynamic_content;

	private String add_time;

	private String distance;

	private String is_praise;// 当前用户是否已赞

	/**
	 * Stored as text, so raising it means parsing to a number, adding one and writing it back
	 * through setPraise_count; for example "4" becomes "5".
	 */
	private String praise_count;

	private String comment_count;

	private ArrayList<EventPhotoListModel> photolist;

	public String getDynamic_id() {
		return dynamic_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getDynamic_content() {
		return dynamic_content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getDistance() {
		return distance;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public ArrayList<EventPhotoListModel> getPhotolist() {
		return photolist;
	}
}
