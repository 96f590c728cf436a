/*
 * Writes info-level messages to the Android log, with an optional throwable, but only while the
 * isDebug flag is true.
 */
package com.albetia.utils.tools;

import android.util.Log;

/**
 * 日志工具类
 */
public class LoggerUtils {

	/**
	 * 是否输出日志
	 */
	private static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 输出异常信息
	 */
	public static void iE(String tag, String msg, Throwable e) {
		if (isDebug) {
			Log.i(tag, msg, e);
		}
	}
}
