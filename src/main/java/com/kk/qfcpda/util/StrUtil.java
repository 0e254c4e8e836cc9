/*
 * Small string helpers. arrayToString joins without any separator, for example " and a=1" and "
 * and b=2" become " and a=1 and b=2".
 */
package com.kk.qfcpda.util;

public class StrUtil {

	/**
	 * null 或 "" 返回 true
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 把查询条件连接成一段SQL，每个条件自带前面的" and"；null 返回 ""
	 */
	public static String arrayToString(String[] words) {
		StringBuilder strSb = new StringBuilder();
		if (words != null) {
			for (String word : words) {
				strSb.append(word);
			}
		}
		return strSb.toString();
	}
}
