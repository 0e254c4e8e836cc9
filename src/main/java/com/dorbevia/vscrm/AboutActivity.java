/*
 * Screen that shows the app version. initializeComponent binds the text view, and initializeValues
 * fills it from GlobalParas.GetVersion().
 */
package com.dorbevia.vscrm;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于：程序版本
 */
public class AboutActivity extends BaseActivity {

	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeComponent() {
		tvVersion = BindCtrl(tvVersion, R.id.tvVersion, null);
	}

	@Override
	protected void initializeValues() {
		tvVersion.setText("版本：" + app.GlobalParas.GetVersion());
	}
}
