/*
 * Holds one post's details with three nested lists: photos, the users who liked it, and its
 * comments. Only is_praise has a setter, so the like flag can be changed in place while
 * praise_count and praiselist keep their loaded values and must be updated some other way if they
 * are to match.
 */
package com.albetia.lifeservice.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 心情详情：内容、图片、点赞的人和评论
 */
public class CircleFriendInfoModel implements Serializable {

	private String user_id;

	private String nick_name;

	private String head_img;

	private String dynamic_content;

	private String add_time;

	private String is_praise;// 当前用户是否已赞

	private String praise_count;

	private String comment_count;

	/**
	 * Serializing this object also serializes each list, which only works if its element type is
	 * serializable; a new instance holds null in all three lists, so callers should check before
	 * iterating.
	 */
	private ArrayList<EventPhotoListModel> photolist;

	private ArrayList<EventSignListModel> praiselist;

	private ArrayList<CircleCommListModel> commentlist;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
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

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public ArrayList<EventPhotoListModel> getPhotolist() {
		return photolist;
	}

	public ArrayList<EventSignListModel> getPraiselist() {
		return praiselist;
	}

	public ArrayList<CircleCommListModel> getCommentlist() {
		return commentlist;
	}

	/**
	 * 没有发布者的id时为空
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(user_id);
	}
}
