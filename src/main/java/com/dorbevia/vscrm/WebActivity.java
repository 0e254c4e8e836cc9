/*
 * Shows the page named by the url extra in a WebView with JavaScript enabled.
 */
package com.dorbevia.vscrm;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在WebView中显示extra "url"的网页
 */
public class WebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeComponent() {
		webView = BindCtrl(webView, R.id.webView, null);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()); // 链接在本界面内打开
	}

	@Override
	protected void initializeValues() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
