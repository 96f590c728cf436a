package com.albetia.lifeservice.model;

/**
 * All fields are private with no accessors, so only this class or reflection can reach them.
 */
public class CouponDetailsCommentListModel {
	private String add_time;
	
	private String nick_name;
	
	private String head_img;
	
	private String score;
	
	private String comment;
}
