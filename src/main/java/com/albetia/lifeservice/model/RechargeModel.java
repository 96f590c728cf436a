/*
 * Wraps the order number from the reply as one read-only string.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 充值下单的返回
 */
public class RechargeModel implements Serializable {

	private String order_no;

	public String getOrder_no() {
		return order_no;
	}
}
