/*
 * Reads values from org.json objects so that a missing key, a JSON null or a null object gives a
 * default instead of an exception.
 */
package net;

import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 读取 Web 服务的 JSON 值
 */
public class JsonParser {

	/**
	 * Matches /Date(millis)/ with an optional signed four-digit offset. Only the milliseconds are
	 * used, so the offset does not shift the time.
	 */
	private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	/**
	 * 字符串值，缺少或为 null 时返回 ""
	 */
	public String ParseString(JSONObject json, String key) {
		// has and isNull are checked first because optString on a JSON null returns the text
		// "null".
		if (json == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * 整数值，缺少或为 null 时返回 0
	 */
	public int ParseInt(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return 0;
		}
		return json.optInt(key, 0);
	}

	/**
	 * 服务的 JSON 日期 /Date(毫秒)/ 转为 Timestamp，无法识别时返回 null
	 */
	public Timestamp ParseJsonTimestamp(String jsonDate) {
		if (jsonDate == null) {
			return null;
		}
		Matcher m = JSON_DATE.matcher(jsonDate);
		if (!m.find()) {
			return null;
		}
		// Example: "/Date(0+0800)/" gives the Timestamp of millisecond 0.
		return new Timestamp(Long.parseLong(m.group(1)));
	}

	/**
	 * Timestamp.toString() 的文本转回 Timestamp，无法识别时返回 null
	 */
	public Timestamp str2Timestamp(String str) {
		try {
			// trim drops surrounding blanks. A null str throws inside the try and so also returns
			// null.
			return Timestamp.valueOf(str.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
