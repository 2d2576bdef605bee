/*
 * Base screen for report web pages: subclasses give the title and page address, and onCreate sets
 * up the title bar, a JavaScript-enabled WebView and the loading animation, which stops when the
 * page finishes or fails. The page can call back into the app only when a subclass returns a
 * target from reportPage; pushScreen then opens that activity with the chosen relative address as
 * its url extra, which that screen's reportUrl turns into a full address. The back key steps
 * through web history before leaving.
 */
package com.jalvovo.bloodsugar.ui.html;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 报告网页（报告历史列表、单份报告）的公共部分：标题栏、WebView、返回键先在网页内后退。
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class ReportWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView mView;
	private WebSettings webSettings;

	/** 标题 */
	protected abstract String title();

	/** 要打开的网页 */
	protected abstract String pageUrl();

	/** 网页调用 pushScreen(url) 时打开的页面；null 表示网页没有这个接口 */
	protected Class<?> reportPage() {
		return null;
	}

	/** 单份报告的地址：extra id 为完整地址（生成报告、首页卡片），否则 extra url 为分析页面给出的相对地址 */
	protected String reportUrl() {
		String id = getIntent().getStringExtra("id");
		// A non-empty id extra is used as is; otherwise the url extra is appended to the base
		// address, e.g. "report/7.html" gives base + "report/7.html", and a missing url extra
		// gives base + "null".
		return StringUtils.isNotEmpty(id) ? id : "http://app-server.example/" + getIntent().getStringExtra("url");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_layout);
		initAnimation();
		mView = (WebView) findViewById(R.id.estimate_webview);
		((TextView) findViewById(R.id.mTitle)).setText(title());
		findViewById(R.id.btnBack).setOnClickListener(this);
		webSettings = mView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		mView.setSaveEnabled(false);
		// The bridge is added only when a target exists, since pushScreen needs one to build its
		// intent.
		if (reportPage() != null) {
			mView.addJavascriptInterface(new WebAppInterface(), "Android");
		}
		mView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				stopAnimation();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				stopAnimation();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mView.loadUrl(pageUrl());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history the key goes back a page; only on the first page does it
		// reach the superclass and close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mView.canGoBack()) {
			mView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Bridge exposed to the page's JavaScript as "Android" */
	private class WebAppInterface {
		/** 打开所选的报告（url 为相对地址） */
		@JavascriptInterface
		public void pushScreen(String url) {
			// Called from page JavaScript on a WebView thread, not the UI thread; it only builds
			// and starts an intent.
			Intent intent = new Intent(ReportWebActivity.this, reportPage());
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
}
