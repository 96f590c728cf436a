/*
 * Carries only a member's avatar image string, read-only; a new instance returns null from it.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 圈子详情里的成员
 */
public class CircleMemberListModel implements Serializable {

	private String head_img;

	public String getHead_img() {
		return head_img;
	}
}
