/*
 * Passes JSON-to-object conversion with a date pattern straight through to json.GsonUtil.
 */
package com.kk.comlib.util;

public class GsonUtil {

	/**
	 * json 转对象，日期按 datePattern 读取（同 json.GsonUtil）
	 */
	public static <T> T jsonToBeanDateSerializer(String jsonStr, Class<T> cls, String datePattern) {
		return json.GsonUtil.jsonToBeanDateSerializer(jsonStr, cls, datePattern);
	}
}
