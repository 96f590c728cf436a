/*
 * Wraps the new shop's id from the reply, read-only.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 申请开店提交成功后的返回
 */
public class PublishShopModel implements Serializable {

	private String shop_id;

	public String getShop_id() {
		return shop_id;
	}
}
