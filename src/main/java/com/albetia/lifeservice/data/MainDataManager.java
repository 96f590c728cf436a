/*
 * Static helpers that each put their arguments into a string map and post it through
 * GetPostUtils.getDataByPostEnstry with mode 2 to a fixed endpoint. Each one returns that call's
 * string unchanged. No state is kept between calls, so the methods can be used in any order.
 */
package com.albetia.lifeservice.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

public class MainDataManager {
	/**
	 * 获取首页列表
	 * @param city_id 城市编号
	 * @param key_word 模块
	 * @param mark 标示
	 * @param la 纬度
	 * @param lo 经度
	 */
	public static String getMainList(String city_id, String key_word, String mark, String la, String lo, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city_id", city_id);
		map.put("key_word", key_word);
		map.put("mark", mark);
		map.put("latitude", la);
		map.put("longitude", lo);
		map.put("page_size", "30");
		// The int page becomes its decimal text, so page 3 is sent as "3"; the page size beside it
		// is always "30".
		map.put("page", page+"");
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/getindexlist", map, 2);
		return result;
	}
	/**
	 * 获取城市列表
	 */
	public static String getCityList() {
		Map<String, String> map = new HashMap<String, String>();
		// The city list takes no fields, so an empty map is posted.
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/citylist", map, 2);
		return result;
	}
	/**
	 * 签到
	 */
	public static String addSign(String user_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/addsigninfo", map, 2);
		return result;
	}
}
