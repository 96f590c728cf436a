/*
 * Fetches lookup lists for top options, education levels and regions. Each method posts a small
 * map through GetPostUtils.getDataByPostEnstry with mode 2 and returns its string unchanged.
 */
package com.albetia.lifeservice.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

public class SystemDataManger {

	/**
	 * 获取置顶类型列表
	 * @param type  置顶模块
	 */
	public static String getTopList(int type){
		Map<String, String> map = new HashMap<String, String>();
		// The int module is sent as decimal text, so type 1 becomes "1".
		map.put("type", type+"");
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/toplist", map, 2);
		return result;
	}
	
	/**
	 * 获取学历列表
	 */
	public static String educationList(){
		Map<String, String> map = new HashMap<String, String>();
		// Education levels need no fields, so an empty map is posted.
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/educationlist", map, 2);
		return result;
	}
	/**
	 * 获取地区列表
	 * @param layer 层级
	 * @param pid 上级编号
	 */
	public static String getArea(int layer, String pid){
		Map<String, String> map = new HashMap<String, String>();
		// Regions are read one level at a time: layer gives the depth as text, and pid the parent
		// whose children are wanted.
		map.put("layer", layer+"");
		map.put("pid", pid);
		String result = GetPostUtils.getDataByPostEnstry("http://api.cityportal.example/regionlist", map, 2);
		return result;
	}
}
