/*
 * Shows one doctor follow-up record as a web page, loaded from the server base address plus the
 * relative path given in the "url" extra. A title-bar button is shown as a submit action or
 * hidden, based on the "type" extra and the path's last character; tapping it asks the page to
 * submit itself. The page can call pushScreen through the "Android" bridge, which stores a path in
 * the static url2 and closes this screen. FlupListActivity then loads url2 in its onResume and
 * clears it in its onDestroy.
 */
package com.jalvovo.bloodsugar.ui.html.flup;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 医师随访(详情)
 * 
 * @ClassName: FlupDetailActivity
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class FlupDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView mView;
	private String url;
	/**
	 * Shared with FlupListActivity: written by pushScreen, read by the list's onResume, reset to
	 * empty by the list's onDestroy; empty means there is nothing to load.
	 */
	public static String url2 = "";
	private TextView tvRests;

	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_layout);
		initAnimation();
		// Relative path; init prefixes it with the server base and reads its last character as a
		// status.
		url = getIntent().getStringExtra("url");
		System.out.println("url:" + url);
		init();
	}

	private void init() {
		mView = (WebView) findViewById(R.id.estimate_webview);
		((TextView) findViewById(R.id.mTitle)).setText("医师随访");
		findViewById(R.id.btnBack).setOnClickListener(this);
		tvRests = ((TextView) findViewById(R.id.tvRests));
		String type = getIntent().getStringExtra("type");
		// When no "type" extra is sent, as FlupListActivity does, the submit button is shown
		// before the status check runs.
		if (StringUtils.isEmpty(type)) {
			tvRests.setOnClickListener(this);
			tvRests.setText("提交");
			tvRests.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isNotEmpty(url)) {
			// Last character of the path, e.g. a path ending in "status=1" gives "1", which hides
			// the button even if the block above showed it; any other ending leaves the button as
			// it was set above.
			String status = url.substring(url.length() - 1, url.length());
			if ("0".equals(status) && !StringUtils.isEmpty(type)) {
				tvRests.setOnClickListener(this);
				tvRests.setText("提交");
				tvRests.setVisibility(View.VISIBLE);
			} else if ("1".equals(status)) {
				tvRests.setVisibility(View.GONE);
			}
		}
		webSettings = mView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置字符编码
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 设置可以使用localStorage
		webSettings.setDomStorageEnabled(true);

		// 应用可以有缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		mView.setSaveEnabled(false);
		// The page calls pushScreen as Android.pushScreen; the bridge is added before loadUrl so
		// the first page can use it.
		mView.addJavascriptInterface(new WebAppInterface(this), "Android");
		mView.setWebViewClient(new MyWebViewClient());
		mView.loadUrl("http://app-server.example/" + url);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Runs setSubmit in the loaded page, so this works only once a page defining that
			// function is shown.
			mView.loadUrl("javascript:UEUA.followup.setSubmit()");
			break;
		default:
			break;
		}
	}

	private class WebAppInterface {
		private Context context;

		/** Instantiate the interface and set the context */
		public WebAppInterface(Context c) {
			context = c;
		}

		// 调用本地方法。h5调用
		@JavascriptInterface
		public void pushScreen(String url) {
			// Leaves the path for the list screen, which loads it when it resumes after this
			// screen finishes.
			url2 = url;
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and leaves the screen only when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mView.canGoBack()) {
			mView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			// JavaScript is set on again at the start and end of every page load, including pages
			// reached by links.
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
			// Also stops the loading animation here, so it does not keep running after a failed
			// load.
			stopAnimation();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
