/*
 * Form POST helper that delegates every call to net.HttpUtil.
 */
package com.kk.comlib.util;

import java.util.HashMap;

public class HttpUtil {

	/**
	 * 表单 POST，返回应答内容，网络错误返回 null（同 net.HttpUtil）
	 */
	public static String Post(String url, HashMap<String, String> params) {
		return net.HttpUtil.Post(url, params);
	}
}
