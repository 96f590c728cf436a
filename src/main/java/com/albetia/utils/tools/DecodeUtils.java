package com.albetia.utils.tools;

import android.util.Base64;

/**
 * 服务器数据解码工具类
 */
public class DecodeUtils {

	/**
	 * 把服务器返回的Base64字段解码成文本
	 * 
	 * @param str
	 *            Base64编码的内容
	 * @return 解码后的文本，空内容或者无法解码时为空串
	 */
	public static String decode(String str) {
		return Base64Utils.decode(str, Base64.DEFAULT);
	}
}
