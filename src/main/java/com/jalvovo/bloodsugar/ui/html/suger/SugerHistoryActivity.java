package com.jalvovo.bloodsugar.ui.html.suger;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;

/**
 * 血糖报告历史：报告历史列表页面（reporttype=bs），点一条报告由网页调用 pushScreen(url) 打开 SugerPdfActivity。
 */
@SuppressLint("SetJavaScriptEnabled")
public class SugerHistoryActivity extends BaseActivity implements View.OnClickListener {

	private WebView mView;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_layout);
		initAnimation();
		init();
	}

	private void init() {
		mView = (WebView) findViewById(R.id.estimate_webview);
		((TextView) findViewById(R.id.mTitle)).setText("血糖报告历史");
		findViewById(R.id.btnBack).setOnClickListener(this);
		webSettings = mView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		mView.setSaveEnabled(false);
		mView.addJavascriptInterface(new WebAppInterface(this), "Android");
		mView.setWebViewClient(new MyWebViewClient());

		mView.loadUrl("http://api.sugarapp.example"
				+ "/BloodSugarWebService_V4.0/wap/jsp/bloodAnal/reports/tpl/list.html?userId="
				+ GuiceContainer.get(Configure.class).getUserId()
				+ "&reporttype=bs");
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

	/** Bridge exposed to the page's JavaScript as "Android" */
	private class WebAppInterface {
		private Context context;

		public WebAppInterface(Context c) {
			context = c;
		}

		/** 打开所选的报告（url 为相对地址） */
		@JavascriptInterface
		public void pushScreen(String url) {
			Intent intent = new Intent(SugerHistoryActivity.this, SugerPdfActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
}
