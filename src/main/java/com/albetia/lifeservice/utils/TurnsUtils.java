/*
 * Parses a trimmed string to int, float or double, and returns zero for null, blank or malformed
 * input, because every exception is caught, including the NullPointerException that trim throws on
 * null.
 */
package com.albetia.lifeservice.utils;

/**
 * 字符串转数字，空或不是数字时为0
 */
public class TurnsUtils {

	public static int getInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float getFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static double getDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0d;
		}
	}
}
