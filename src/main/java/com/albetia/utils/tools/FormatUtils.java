/*
 * Parses and formats date strings with SimpleDateFormat in the China locale, builds relative-time
 * labels from string resources found by name, and checks phone numbers against a regex. Parse
 * failures become null inside getFormatDate, and the public string methods turn that into the
 * unchanged input or an empty string. A new SimpleDateFormat is built on each call, so no
 * formatter object is shared between threads.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 格式化工具类
 */
public class FormatUtils {

	/**
	 * 手机号：13、15、17、18开头的11位数字
	 */
	private static final String PHONE_REGEX = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";

	/**
	 * 把一种格式的时间字符串转换成另一种格式
	 * 
	 * @param fromPattern
	 *            原来的格式，如yyyy-MM-dd HH:mm:ss
	 * @param toPattern
	 *            要转换成的格式，如MM-dd HH:mm
	 * @param date
	 *            时间字符串
	 * @return 转换后的时间字符串，无法解析时返回原字符串，为null时返回空串
	 */
	public static String getFormatDateString(String fromPattern, String toPattern, String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		Date d = getFormatDate(fromPattern, date);
		if (d == null) {
			// Unparseable input is returned as is, so a caller can display it without a null
			// check.
			return date;
		}
		return getFormatDateString(toPattern, d);
	}

	/**
	 * 按格式格式化时间
	 */
	public static String getFormatDateString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 按格式解析时间字符串
	 * 
	 * @return 时间，无法解析时为null
	 */
	public static Date getFormatDate(String pattern, String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式获取当前时间
	 */
	public static String getNowFormatDateString(String pattern) {
		return getFormatDateString(pattern, new Date());
	}

	/**
	 * 获取简短的时间：一小时内显示几分钟前，一天内显示几小时前，其它按shortPattern显示
	 * 
	 * @param time
	 *            时间字符串
	 * @param pattern
	 *            时间字符串的格式
	 * @param shortPattern
	 *            一天以前的时间显示的格式
	 */
	public static String getShortTime(Context context, String time, String pattern, String shortPattern) {
		Date date = getFormatDate(pattern, time);
		if (date == null) {
			// Empty or null input gives an empty string; other text that does not parse is shown
			// unchanged.
			return TextUtils.isEmpty(time) ? "" : time;
		}
		// A time in the future makes dif negative, skips both relative labels and falls through to
		// shortPattern.
		long dif = System.currentTimeMillis() - date.getTime();
		if (dif >= 0) {
			// Integer division truncates: 59 minutes 59 seconds shows 59 minutes, and 90 minutes
			// gives hour 1.
			long minute = dif / (60 * 1000);
			if (minute < 60) {
				// The string resource is looked up by name at run time, and its text is used as
				// the format that takes the long minute count.
				int id = SystemUtils.getResourceID(context, "minute_time_dif", "string");
				return String.format(context.getString(id), minute);
			}
			long hour = minute / 60;
			if (hour < 24) {
				int id = SystemUtils.getResourceID(context, "hour_time_dif", "string");
				return String.format(context.getString(id), hour);
			}
		}
		return getFormatDateString(shortPattern, date);
	}

	/**
	 * 是否是手机号
	 */
	public static boolean isPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// The pattern is compiled again on every call.
		return Pattern.compile(PHONE_REGEX).matcher(phone).matches();
	}
}
