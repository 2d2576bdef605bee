/*
 * Shows a blood-sugar analysis web page inside a WebView and links it to native screens. init sets
 * up the title bar, configures the WebView, registers WebAppInterface under the JavaScript name
 * "Android" and MyWebViewClient, then loads the page for the current user id. Page script can call
 * Android.pushScreen to open SugerPdfActivity with a url. The header's history button opens
 * SugerHistoryActivity, and the back key first steps back through pages inside the WebView. The
 * client stops the animation set up by initAnimation once a page finishes or fails.
 */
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
 * @Description: 血糖分析
 */

@SuppressLint("SetJavaScriptEnabled")
public class SugerAnalyseActivity extends BaseActivity implements View.OnClickListener{
	private WebView mView;
	private WebSettings webSettings;
	private TextView tvRests;

 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_layout);
		initAnimation();
		// init must run after setContentView because every findViewById it makes looks in
		// estimate_layout.
		init();
	}

	private void init() {
		mView = (WebView) findViewById(R.id.estimate_webview);
		((TextView) findViewById(R.id.mTitle)).setText("血糖分析");
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setText("历史");
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		webSettings = mView.getSettings(); 
		webSettings.setJavaScriptEnabled(true); // 设置这个WebView可以使用JavaScript脚本
		
		//设置 Web-View 文字编码方式
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		
		//1. 允许app拥有使用本地缓存的权力
		//2. 看本地缓存是否存在，如果存在就使用，不存在就从网络请求数据
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		mView.setSaveEnabled(false);
		
		// Registered before loadUrl so the first page can already call window.Android; only
		// methods marked @JavascriptInterface are visible to script.
		mView.addJavascriptInterface(new WebAppInterface(this), "Android");
		mView.setWebViewClient(new MyWebViewClient());

		// The user id is read from Configure once, when the activity is created, and appended as a
		// query parameter, so a later user change needs a reload.
		mView.loadUrl("http://api.sugarapp.example/BloodSugarWebService_V4.0/wap/jsp/bloodAnal/reports/tpl/form.html?userId="
				+ GuiceContainer.get(Configure.class).getUserId() + "&reporttype=bs");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRests:
			//增加历史页面
			startActivity(new Intent(this, SugerHistoryActivity.class));
			break;

		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;

		// Back goes through WebView history first; only when there is no page to return to does
		// BaseActivity handle the key and decide whether the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && mView.canGoBack()) {
			mView.goBack();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}

		return isBack;
	}
	
	private class WebAppInterface {
		private Context context;

		public WebAppInterface(Context context) {
			this.context = context;
		}

        @JavascriptInterface
		public void pushScreen(String url) {
			Intent intent = new Intent(SugerAnalyseActivity.this, SugerPdfActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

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
			// Stopping the animation on error as well as on finish keeps the loading indicator
			// from staying up when the page cannot load.
			stopAnimation();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	
}
