/*
 * Click listener base that keeps its owning screen so handlers can call helpers such as ShowMsg.
 */
package com.dorbevia.vscrm;

import android.view.View;

/**
 * 点击监听，activity 为所属界面
 */
public abstract class BaseClickListener implements View.OnClickListener {

	protected BaseActivity activity;

	public BaseClickListener(BaseActivity activity) {
		this.activity = activity;
	}
}
