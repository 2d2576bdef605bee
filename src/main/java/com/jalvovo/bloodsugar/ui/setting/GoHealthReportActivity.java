/*
 * Shows a report page in a WebView. initView starts the waiting animation and submits
 * GetGoHealthRepUrlTask with the Intent's "orderNo" extra. The task's Handler callback stops the
 * animation and either loads the returned URL or reveals a hint view when none came back. Links
 * clicked inside the page stay in the same WebView.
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
import com.jalvovo.bloodsugar.ui.setting.asynctask.GetGoHealthRepUrlTask;

public class GoHealthReportActivity extends BaseActivity {

	private WebView webview;
	private String url = "http://open.gjk365.com/report/wap.html?id=56d7fbaa16d5962f7500000e&pIds=55b9e35205a39b086c32ccca";
	private TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_health_report_layout);

		initView();

	}

	private void initView() {
		webview = (WebView) findViewById(R.id.web);
        mTitle=(TextView)findViewById(R.id.mTitle);
		findViewById(R.id.btnBack).setOnClickListener(backClickListener);

		// 显示等待条
		initAnimation();
		startAnimation();
		// 使用js
		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setBuiltInZoomControls(true);  

		// The callback stops the animation on every message, but only what == 1 loads a page; the
		// WebViewClient is set right after loadUrl, so the first request starts before it is
		// installed.
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(android.os.Message msg) {
				// 停止等待条
				stopAnimation();
				if (msg.what == 1) {
					if (msg.obj == null) {
						findViewById(R.id.tv_list_hint).setVisibility(View.VISIBLE);
					} else {
						webview.loadUrl(msg.obj.toString());
						webview.setWebViewClient(new webViewClient());
					}
				}
				return false;
			}
		});
		getTaskManager().submit(new GetGoHealthRepUrlTask(handler),
				getIntent().getSerializableExtra("orderNo").toString());

	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);  
            return true;  
		}
	}

	// 返回按钮
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

}
