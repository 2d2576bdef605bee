package com.jalvovo.bloodsugar.ui.html.pressuer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 血压报告页面
 * <p>
 * extra id：报告的完整地址（生成报告、首页卡片）；没有 id 时 extra url：血压分析 页面给出的相对地址。
 */
@SuppressLint("SetJavaScriptEnabled")
public class PressuerPdfActivity extends BaseActivity implements View.OnClickListener {

	private WebView mView;
	private WebSettings webSettings;
	private String url;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_layout);
		initAnimation();
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		init();
	}

	private void init() {
		mView = (WebView) findViewById(R.id.estimate_webview);
		((TextView) findViewById(R.id.mTitle)).setText("血压报告");
		findViewById(R.id.btnBack).setOnClickListener(this);
		webSettings = mView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		mView.setSaveEnabled(false);
		mView.setWebViewClient(new MyWebViewClient());
		if (StringUtils.isNotEmpty(id)) {
			mView.loadUrl(id);
		} else {
			mView.loadUrl("http://app-server.example/" + url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mView.canGoBack()) {
			mView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webSettings.setJavaScriptEnabled(true);
			stopAnimation();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webSettings.setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			stopAnimation();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
