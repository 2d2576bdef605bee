/*
 * Shows a recharge web page whose address is fetched first: load() runs AlipayTask, and its
 * handler either opens the returned URL in the WebView or reveals a tappable hint that calls
 * load() again. The loading animation runs while the task is in flight, is started again for the
 * page load, and is stopped by the client's onPageFinished.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.setting.asynctask.AlipayTask;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 充值网页
 * 
 */
public class RechargeHtmlActivity extends BaseActivity {
	private WebView webview;
	/**
	 * Hidden at each load attempt and shown when the task reports anything but success; tapping it
	 * retries.
	 */
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_html_layout);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.mTitle))
				.setText(getString(R.string.recharge_web));
		initAnimationNotStart();
		webview = (WebView) findViewById(R.id.mWeb);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		tvHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				load();
			}
		});
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webview.setWebViewClient(new webViewClient());
		load();
	}

	public void load() {
		tvHint.setVisibility(View.GONE);
		startAnimation();
		getTaskManager().submit(new AlipayTask(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				stopAnimation();
				// A what of 1 means msg.obj holds the page URL; any other value is treated as
				// failure.
				if (msg.what == 1) {
					startAnimation();
					webview.loadUrl(msg.obj.toString());
				} else {
					tvHint.setVisibility(View.VISIBLE);
				}
				return false;
			}
		})), new String[] {});
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps every link inside this WebView; an empty URL is simply dropped.
			if (StringUtils.isNotEmpty(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			stopAnimation();
		}
	}
}
