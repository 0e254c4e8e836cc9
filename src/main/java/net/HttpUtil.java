/*
 * Builds a URL-encoded form body from the map and posts it through WebService.Post. Any failure is
 * turned into null.
 */
package net;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	/**
	 * 表单 POST，返回应答内容；网络异常返回 null，无内容返回 ""
	 */
	public static String Post(String url, HashMap<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs are joined with & in the map's iteration order, which HashMap does not
					// fix. A null value is sent as an empty "key=" pair.
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
					if (e.getValue() != null) {
						form.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
				}
			}
			String body = WebService.Post(url, "application/x-www-form-urlencoded; charset=utf-8", form.toString());
			return body.length() == 0 ? "" : body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
