/*
 * Wraps the waste-recycling requests: a paged class list, booking a pickup and reading a user's
 * saved addresses. Each method fills a map with its arguments and posts it through
 * GetPostUtils.getDataByPostEnstry with mode 2, returning the response string as is. Nothing is
 * shared between calls.
 */
package com.albetia.lifeservice.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

public class RecycleDataManager {

	/**
	 * 获取分类列表
	 */
	public static String getRecycleList(String layer,String pid,String city_id,int page){
		Map<String, String> map = new HashMap<String, String>();
		// Layer and parent id pick one level of the class tree; with the page as decimal text,
		// page 2 is sent as "2" alongside page_size "30".
		map.put("layer", layer);
		map.put("pid", pid);
		map.put("city_id", city_id);
		map.put("page", page+"");
		map.put("page_size", "30");
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/getwasteclasslist", map, 2);
		return result;
	}
	
	/**
	 * 预约下单
	 * @param memo 预约说明
	 * @param telphone 联系电话
	 * @param contact 联系人
	 * @param address 预约地址
	 * @param end_time 最晚时间
	 * @param start_time 最早时间
	 * @param user_id 用户id
	 */
	public static String recycleOrder(String memo,String telphone,String contact,String address,String end_time,
			String start_time,String user_id){
		// All seven booking fields, including the start and end time strings, go out exactly as
		// given; no checks are made here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memo", memo);
		map.put("telphone", telphone);
		map.put("contact", contact);
		map.put("address", address);
		map.put("end_time", end_time);
		map.put("start_time", start_time);
		map.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/addwasteappointment", map, 2);
		return result;
	}
	
	/**
	 * 获取用户地址列表
	 */
	public static String getRecycleAddressList(String user_id){
		Map<String, String> map = new HashMap<String, String>();
		// Only the user id is sent; the address list comes back as the raw response string.
		map.put("user_id", user_id);
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/getwasteaddress", map, 2);
		return result;
	}
}
