/*
 * Forwards focus changes unchanged to the PDA library's ControlUtil.
 */
package com.kk.comlib.util;

import android.view.View;

public class ControlUtil {

	/**
	 * 设置控件焦点（同 PDA 的 ControlUtil）
	 */
	public static void setFocus(View view, boolean focus) {
		com.kk.qfcpda.util.ControlUtil.setFocus(view, focus);
	}
}
