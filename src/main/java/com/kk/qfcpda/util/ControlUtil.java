/*
 * Moves keyboard focus onto or off a view. Focusability is switched on first because requestFocus
 * does nothing on a view that cannot take focus.
 */
package com.kk.qfcpda.util;

import android.view.View;
import android.widget.EditText;

public class ControlUtil {

	/**
	 * 设置/取消控件焦点;输入框取得焦点时光标放到末尾
	 */
	public static void setFocus(View view, boolean focus) {
		if (view == null) {
			return;
		}
		if (focus) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			if (view instanceof EditText) {
				EditText et = (EditText) view;
				// With the cursor after the last character, new input is appended to the existing
				// text.
				et.setSelection(et.getText().length());
			}
		} else {
			view.clearFocus();
		}
	}
}
