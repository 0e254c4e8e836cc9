/*
 * Hands form POSTs to net.HttpUtil, which encodes the parameters and returns null on failure.
 */
package com.kk.qfcpda.util;

import java.util.HashMap;

public class HttpUtil {

	/**
	 * 表单 POST，返回内容；网络异常返回 null
	 */
	public static String Post(String url, HashMap<String, String> params) {
		return net.HttpUtil.Post(url, params);
	}
}
