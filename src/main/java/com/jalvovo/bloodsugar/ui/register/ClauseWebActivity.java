/*
 * Shows a terms page in a WebView, with the address built from the int extra type. The loading
 * animation is hidden once the page finishes or fails.
 */
package com.jalvovo.bloodsugar.ui.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

/**
 * 条款协议网页。extra type（int）：1 为服务条款（设置 → 关于 → btnFW）。
 * 代码里没有给出条款网页的地址，这里打开本应用服务器（api.example）下的条款页，type 作为参数。
 */
public class ClauseWebActivity extends BaseActivity implements View.OnClickListener {

	/** 条款页，后接 type */
	static final String URL = "http://api.example/BloodSugarWebService_V4.1/wap/jsp/clause.html?type=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clause_web_layout);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.clause_title));
		findViewById(R.id.btnBack).setOnClickListener(this);
		initAnimation();
		WebView mWeb = (WebView) findViewById(R.id.mWeb);
		// With a WebViewClient set, links tapped in the page load inside this WebView. Both
		// overrides stop the loading animation, so neither success nor error leaves it running.
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stopAnimation();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				stopAnimation();
			}
		});
		// getIntExtra falls back to 1, so an intent without type opens the service terms.
		mWeb.loadUrl(URL + getIntent().getIntExtra("type", 1));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
}
