/*
 * Formats a chat timestamp relative to the current day by comparing its millisecond value with
 * local midnight today. It checks today, yesterday, the past week and the current year in that
 * order, and returns the first form that fits.
 */
package com.albetia.lifeservice.utils;

import android.content.Context;

import com.albetia.lifeservice.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间的显示
 */
public class DataUtils {

	private static final int[] WEEKS = { R.string.week1, R.string.week2, R.string.week3, R.string.week4,
			R.string.week5, R.string.week6, R.string.week7 };

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"的时间变成聊天列表里的样子：今天显示"上午/下午 h:mm"，昨天显示"昨天 上午/下午 h:mm"，
	 * 一周内显示"星期几 HH:mm"，今年的显示"M月d日 HH:mm"，更早的显示"yyyy-MM-dd HH:mm"。解析不了的原样返回
	 */
	public static String getChatDate(Context context, String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Calendar today = Calendar.getInstance();
		// today is moved back to midnight so that start marks the beginning of the current day;
		// every day window below is measured from it.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long dayMillis = 24L * 60 * 60 * 1000;
		long start = today.getTimeInMillis();
		long millis = date.getTime();

		String hourMinute = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		String halfDay = new SimpleDateFormat("h:mm", Locale.getDefault()).format(date);
		boolean morning = calendar.get(Calendar.HOUR_OF_DAY) < 12;
		// Example: 09:30 today lies in [start, start + one day) and is before noon, so the morning
		// string is formatted with 9:30.
		if (millis >= start && millis < start + dayMillis) {
			return context.getString(morning ? R.string.moonning : R.string.afternoon, halfDay);
		}
		if (millis >= start - dayMillis && millis < start) {
			return context.getString(morning ? R.string.yes_moonning : R.string.yes_afternoon, halfDay);
		}
		// This range also covers yesterday, but yesterday has already returned above, so only the
		// five days before yesterday reach this branch.
		if (millis >= start - 6 * dayMillis && millis < start) {
			// Calendar.SUNDAY是1，week1是星期日
			return context.getString(WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1], hourMinute);
		}
		// Older dates, and dates after the end of today, fall through to here; the year comparison
		// chooses between the short month-day form and the full date.
		if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return context.getString(R.string.month_day, calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), hourMinute);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}
}
