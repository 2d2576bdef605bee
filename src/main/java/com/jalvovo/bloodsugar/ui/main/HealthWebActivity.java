/*
 * Shows the page named by the "url" extra in a WebView, titled from the "title" extra. Types 112
 * to 115 get the user id appended as a query parameter. A failed load sets isError, and
 * onPageFinished then shows a retry hint; tapping the hint reloads the same URL.
 */
package com.jalvovo.bloodsugar.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.Logger;

@SuppressLint("SetJavaScriptEnabled")
public class HealthWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWeb;
	private String url, title;
	private TextView mTitle;
	private int type = -1;
	private boolean isError=false;
	private LinearLayout llHint;
	private TextView tvHint;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", -1);

		// The id is appended with a leading "?", which assumes the incoming URL has no query of
		// its own.
		if (type == 112 || type == 113
				|| type == 114 || type == 115) {
			url += "?userId=" + getConfigure().getUserId();
		}
		// initView must run first, because it assigns mWeb before it is used to load the page.
		this.initView();
		mWeb.loadUrl(url);
	}

	private void initView() {
		llHint=(LinearLayout)findViewById(R.id.ll_hint);
		llHint.setVisibility(View.GONE);
		tvHint=(TextView)findViewById(R.id.tv_hint);
		tvHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnimation();
				isError=false;
				tvHint.setVisibility(View.GONE);
				// Reloads the URL including any appended user id.
				mWeb.loadUrl(url);
			}
		});
		
		// This activity is the click listener only for the back button, so onClick finishes on any
		// click.
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mWeb = (WebView) findViewById(R.id.mWeb);
		title = getIntent().getStringExtra("title");
		mTitle.setText(title);
		WebSettings webSettings=mWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true); 
        webSettings.setAppCacheEnabled(true);
        mWeb.setSaveEnabled(false);
		initAnimation();
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning false keeps link navigation inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stopAnimation();
			    Logger.i("%s","onPageFinished");
			    // The flag is cleared only by the retry tap, so a failure keeps the hint showing
			    // on later page finishes.
			    if(isError){
			    	llHint.setVisibility(View.VISIBLE);
			    	tvHint.setVisibility(View.VISIBLE);
			    }else{
			    	llHint.setVisibility(View.GONE);
			    	tvHint.setVisibility(View.GONE);
			    }
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logger.i("%s","onReceivedError");
				isError=true;
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
