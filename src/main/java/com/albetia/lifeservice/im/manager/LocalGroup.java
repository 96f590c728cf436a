/*
 * Holds the table and column names of the t_group table that SqlHelper creates, so queries can use
 * constants.
 */
package com.albetia.lifeservice.im.manager;

public class LocalGroup {

	public static final String TABLE_NAME = "t_group";
	
	public static final String GROUP_NAME = "groupname";
	public static final String GROUP_ID = "groupid";
	public static final String GROUP_IMAGE = "groupimage";
	public static final String GROUP_POSITION_NAME = "positionname";
}
