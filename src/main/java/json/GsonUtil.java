/*
 * Gson conversions in which each call builds its own Gson, so one call's date pattern never
 * carries over to another; objectToJson uses Gson's default date output.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

	/**
	 * json 转对象，日期按 datePattern 读取；null 或 "" 返回 null
	 */
	public static <T> T jsonToBeanDateSerializer(String json, Class<T> cls, String datePattern) {
		if (json == null || json.length() == 0) {
			return null;
		}
		Gson gson = new GsonBuilder().setDateFormat(datePattern).create();
		return gson.fromJson(json, cls);
	}

	/**
	 * 对象转 json
	 */
	public static String objectToJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
