/*
 * Carries a single help page address as a read-only string.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 使用帮助（网页）的地址
 */
public class UsingHelpModel implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}
}
