/*
 * Formats dates with a fresh SimpleDateFormat on every call, in the device's default locale. A
 * null date gives null, not an empty string.
 */
package com.kk.qfcpda.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按格式输出日期，null 返回 null
	 */
	public static String format(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 当前时间按格式输出
	 */
	public static String getNowTimeByPattern(String pattern) {
		return format(new Date(), pattern);
	}
}
