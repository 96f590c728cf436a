/*
 * One review row as read-only strings; score is text, so averaging it or drawing stars from it
 * needs parsing, for example "4.5" to 4.5.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 评论列表的一项（服务、商家、优惠券的评论）
 */
public class ServiceCommListModel implements Serializable {
	private String add_time;
	
	private String nick_name;
	
	private String head_img;
	
	private String score;
	
	private String comment;

	public String getAdd_time() {
		return add_time;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getScore() {
		return score;
	}

	public String getComment() {
		return comment;
	}
}
