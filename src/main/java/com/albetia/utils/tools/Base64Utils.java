/*
 * Converts between text and Base64 through UTF-8 bytes. Empty input or bad data gives an empty
 * string rather than an exception.
 */
package com.albetia.utils.tools;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码解码工具类，flag为android.util.Base64的标记(1:NO_PADDING, 2:NO_WRAP)
 */
public class Base64Utils {

	private static final String CHARSET = "UTF-8";

	/**
	 * 编码，空字符串编码为空串；结果总是一行
	 * 
	 * @param str
	 *            要编码的字符串
	 * @param flag
	 *            Base64的标记
	 * @return 编码后的字符串
	 */
	public static String encode(String str, int flag) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			// NO_WRAP is ORed into whatever flag is passed, so the output has no line breaks even
			// for flag 0; decode adds nothing to its flag.
			return Base64.encodeToString(str.getBytes(CHARSET), flag | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 解码，不是Base64的内容解码为空串
	 * 
	 * @param str
	 *            要解码的字符串
	 * @param flag
	 *            Base64的标记
	 * @return 解码后的字符串
	 */
	public static String decode(String str, int flag) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed input; it is logged below
			// and turned into an empty string.
			return new String(Base64.decode(str, flag), CHARSET);
		} catch (IllegalArgumentException e) {
			LoggerUtils.i("Base64Utils", "decode error==" + str);
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
