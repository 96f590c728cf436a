/*
 * Wraps the new service's id from the reply as one read-only string.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

/**
 * 发布服务提交成功后的返回
 */
public class ServicePublishModel implements Serializable {

	private String service_id;

	public String getService_id() {
		return service_id;
	}
}
