/*
 * Empty-string check delegated to the PDA library StrUtil.
 */
package com.kk.comlib.util;

public class StrUtil {

	/**
	 * 是否为空（同 PDA 的 StrUtil）
	 */
	public static boolean isNullOrEmpty(String str) {
		return com.kk.qfcpda.util.StrUtil.isNullOrEmpty(str);
	}
}
