/*
 * Formats the current time with a caller's pattern and parses yyyy-MM-dd dates, both in the China
 * locale. It reads month, day and weekday from a Date through a fresh Calendar each call.
 */
package com.norrarel.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 *
 */
public class DateTimeUtils {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 当前时间按格式输出，如"yyyy-MM-dd"、"MM-dd HH:mm" */
	public static String magicTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 解析"yyyy-MM-dd"开头的日期，失败返回null */
	public static Date String2Date(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(str);
		} catch (ParseException e) {
			// An unparseable string gives null, so callers should check before passing the result
			// to the getters below.
			return null;
		}
	}

	/** 月份 1-12 */
	public static String getMonthByDate(Date date) {
		return String.valueOf(calendar(date).get(Calendar.MONTH) + 1);
	}

	/** 日 1-31 */
	public static String getDateByDate(Date date) {
		return String.valueOf(calendar(date).get(Calendar.DAY_OF_MONTH));
	}

	/** 星期几，如"星期一" */
	public static String getWeekOfDate(Date date) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEK. A
		// Monday gives 2 - 1 = 1, which is 星期一.
		return WEEK[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
}
