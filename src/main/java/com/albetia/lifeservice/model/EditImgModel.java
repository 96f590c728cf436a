/*
 * Wraps a single read-only photo string from the upload reply.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 上传图片（头像、背景、证件照）的返回
 */
public class EditImgModel implements Serializable {

	private String photo;

	public String getPhoto() {
		return photo;
	}
}
