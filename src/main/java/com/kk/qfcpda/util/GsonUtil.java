/*
 * Gson conversions for the PDA. The date-aware parse is handed to json.GsonUtil, while the plain
 * parse and the date-aware serialisation each build their own Gson here.
 */
package com.kk.qfcpda.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

	/**
	 * json 转对象，日期按 datePattern 解析；null 或 "" 返回 null
	 */
	public static <T> T jsonToBeanDateSerializer(String strJson, Class<T> cls,
			String datePattern) {
		return json.GsonUtil.jsonToBeanDateSerializer(strJson, cls, datePattern);
	}

	/**
	 * json 转对象；null 或 "" 返回 null
	 */
	public static <T> T jsonToBean(String json, Class<T> cls) {
		if (StrUtil.isNullOrEmpty(json)) {
			return null;
		}
		// A plain Gson uses its default date handling, so JSON whose dates follow a fixed pattern
		// needs jsonToBeanDateSerializer.
		return new Gson().fromJson(json, cls);
	}

	/**
	 * 对象转 json，日期按 datePattern 输出
	 */
	public static String objectToJsonDateSerializer(Object obj, String datePattern) {
		Gson gson = new GsonBuilder().setDateFormat(datePattern).create();
		return gson.toJson(obj);
	}
}
