/*
 * Fetches the coupons a user has published, one page of 30 at a time. It posts user_id and the
 * page as form fields and returns the raw response string.
 */
package com.albetia.lifeservice.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠（商家发布的优惠券）的接口
 */
public class PrivilegeDataManager {

	/**
	 * 获取用户（商家）发布的优惠券列表
	 * 
	 * @param user_id
	 *            用户编号
	 * @param page
	 *            页
	 */
	public static String getCouponlist(String user_id, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("page", page + "");
		map.put("page_size", "30");
		String result = GetPostUtils.getDataByPostEnstry(
				"http://api.lifeservice.example/getcouponlist", map, 2);
		return result;
	}
}
