/*
 * Names the t_user table and its columns as SqlHelper creates them; ID is the autoincrement row
 * key, separate from USER_ID.
 */
package com.albetia.lifeservice.im.manager;

public class LocalUser {

	public static final String TABLE_NAME = "t_user";

	public static final String ID = "_id";
	public static final String USER_ID = "userid";
	public static final String USER_NAME = "username";
	public static final String USER_PHOTO = "userphotopath";
	public static final String USER_TYPE = "usertype";
}
