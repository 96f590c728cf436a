/*
 * Rows link to a parent through pid, so children can be grouped under top-level entries; order_num
 * alone is writable, letting the selection mark move between rows, and the constructor takes
 * order_num, pid, name, id in that order.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 商家类别，按pid分级
 */
public class ShopClazzModel implements Serializable {

	private String class_id;

	private String class_name;

	private String pid;// 上一级类别的id，一级类别为"0"

	private String order_num;// 选中的一项为"true"

	public ShopClazzModel() {
	}

	public ShopClazzModel(String order_num, String pid, String class_name, String class_id) {
		this.order_num = order_num;
		this.pid = pid;
		this.class_name = class_name;
		this.class_id = class_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getPid() {
		return pid;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
}
