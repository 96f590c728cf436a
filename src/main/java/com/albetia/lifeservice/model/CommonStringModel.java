/*
 * A mutable name/id pair; the two-argument constructor puts the name first and the id second, and
 * the setters allow later changes.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 通用的选项：显示的名称和提交的id
 */
public class CommonStringModel implements Serializable {

	private String id;

	private String name;

	public CommonStringModel() {
	}

	public CommonStringModel(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
