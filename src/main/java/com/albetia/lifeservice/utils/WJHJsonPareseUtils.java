/*
 * Pulls one value out of a two-level JSON response. The field firstParmFlag is read as text and
 * parsed again as an object, then secondParmFlag is read from it and, when isEnstry is true,
 * passed through Base64Utils.decode.
 */
package com.albetia.lifeservice.utils;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析网络返回的json字符串类
 * 
 */
public class WJHJsonPareseUtils {

	private static final String TAG = "wu";

	/**
	 * 取出第一个参数对应对象中第二个参数的值，需要时进行Base64解码
	 */
	public static String getResponseInfo(String response,
			String firstParmFlag, String secondParmFlag, boolean isEnstry) {

		// Stays "" for an empty response or on any JSONException, such as a missing field. For
		// example, {"result":{"name":"a"}} with "result" and "name" returns "a".
		String secondParmInfo = "";

		if (!TextUtils.isEmpty(response)) {

			try {
				// 创建一个JSONObject对象
				JSONObject ResponseObject = new JSONObject(response);
				// 获取第一个参数对应的对象信息
				String firstParmInfo = ResponseObject.getString(firstParmFlag);
				// 创建第二次JsonObject对象
				JSONObject FirstParmObject = new JSONObject(firstParmInfo);
				// 获取信息
				secondParmInfo = FirstParmObject.getString(secondParmFlag);
				
				if (isEnstry) {
					
					secondParmInfo = Base64Utils.decode(secondParmInfo, 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Log.i(TAG, new StringBuilder().append(firstParmFlag).append(" is==  ").append(secondParmInfo).toString());
		return secondParmInfo;

	}

}
