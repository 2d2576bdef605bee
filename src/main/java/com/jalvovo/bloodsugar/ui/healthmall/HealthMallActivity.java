/*
 * Shows the health shop as a web page inside the app, passing the user name from Configure as the
 * loginId query parameter. A WebViewClient keeps link navigation inside the WebView and records
 * load errors in isError. When a page finishes, it stops the loading animation and shows or hides
 * the retry hint. Tapping the hint clears the flag, restarts the animation and loads the page
 * again.
 */
package com.jalvovo.bloodsugar.ui.healthmall;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.Logger;

/**
 * 健康商城
 * 
 */
public class HealthMallActivity extends BaseActivity implements View.OnClickListener {

	private WebView webview;
	private LinearLayout llHint;
	private TextView tvHint;
	/**
	 * Set by onReceivedError and read in onPageFinished. Only the hint tap clears it, so once an
	 * error occurs every later finished page shows the hint until the user retries.
	 */
	private boolean isError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_mall_layout);
		initAnimation();
		initView();
	}

	private void initView() {
		llHint = (LinearLayout) findViewById(R.id.ll_hint);
		llHint.setVisibility(View.GONE);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		tvHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error state is reset before reloading, so a successful reload hides the hint
				// again in onPageFinished.
				startAnimation();
				isError = false;
				tvHint.setVisibility(View.GONE);
				if ("100000".equals("100002")) {
					webview.loadUrl("http://m.uepin.com/mobile/index.php?loginId="
							+ GuiceContainer.get(Configure.class).getUserName() + "&appAuthId=100000");
				} else if ("100000".equals("100000")) {
					webview.loadUrl("http://m.uepin.com/mobile/index.php?loginId="
							+ GuiceContainer.get(Configure.class).getUserName());
				}
			}
		});

		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.mine_shopping));
		findViewById(R.id.btnBack).setOnClickListener(this);

		webview = (WebView) findViewById(R.id.mWeb);
		WebSettings webSettings = webview.getSettings();
		// JavaScript, file access and zoom controls are turned on before the first load so the
		// page gets them.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		if ("100000".equals("100002")) {
			webview.loadUrl("http://m.uepin.com/mobile/index.php?loginId="
					+ GuiceContainer.get(Configure.class).getUserName() + "&appAuthId=100000");
		} else if ("100000".equals("100000")) {
			webview.loadUrl("http://m.uepin.com/mobile/index.php?loginId="
					+ GuiceContainer.get(Configure.class).getUserName());
		}
		webview.setWebViewClient(new webViewClient());
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			stopAnimation();
			Logger.i("%s", "onPageFinished");
			// Both the hint container and its text are toggled, because initView hides only the
			// container and the hint tap hides only the text.
			if (isError) {
				llHint.setVisibility(View.VISIBLE);
				tvHint.setVisibility(View.VISIBLE);
			} else {
				llHint.setVisibility(View.GONE);
				tvHint.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.i("%s", "onReceivedError");
			isError = true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
