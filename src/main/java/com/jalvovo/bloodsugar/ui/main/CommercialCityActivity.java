/*
 * Shop screen in a WebView. It asks GetAppUrlTask for a page address using the "urlid" extra. It
 * then loads a shop login page built from the stored user name, the UrlUtils.md5 value of the
 * stored password, and that address as the return target. onReceivedError sets isError, and
 * onPageFinished reads it to show the retry hint. A retry tap reloads the fetched address directly
 * when one is known, and otherwise repeats the fetch.
 */
package com.jalvovo.bloodsugar.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UepinDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.GetAppUrlTask;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.utils.UrlUtils;

/**
 * 商城
 */
public class CommercialCityActivity extends BaseActivity {
	private String urlid;
	private WebView webview;
	private TextView mTitle;
	private boolean isError=false;
	private LinearLayout llHint;
	private TextView tvHint;
	/**
	 * Stays empty until a fetch succeeds; the retry tap uses this to choose between reloading and
	 * fetching again.
	 */
	private String url="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		this.initView();
	}
	private void initView(){
		llHint=(LinearLayout)findViewById(R.id.ll_hint);
		llHint.setVisibility(View.GONE);
		tvHint=(TextView)findViewById(R.id.tv_hint);
		tvHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This reloads the bare fetched address, not the login URL built in loadUrl.
				if(StringUtils.isNotEmpty(url)){
					startAnimation();
					isError=false;
					tvHint.setVisibility(View.GONE);
					webview.loadUrl(url);
				}else{
					startAnimation();
					loadUrl();
				}
				
			}
		});
		webview =(WebView)findViewById(R.id.mWeb);
		mTitle=(TextView)findViewById(R.id.mTitle);
		mTitle.setText(R.string.urine_uep_text);
		findViewById(R.id.btnBack).setOnClickListener(backClickListener);
		// The caller must supply a "urlid" extra; its string form is the only task parameter.
		urlid=getIntent().getSerializableExtra("urlid").toString();
		WebSettings webSettings=webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true); 
        webSettings.setAppCacheEnabled(true);
        webview.setSaveEnabled(false);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning false lets the WebView follow links itself instead of handing them to
				// another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {	
				startAnimation();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				stopAnimation();
		    // isError is cleared only by the retry tap, so after one failure the hint reappears on
		    // every later page finish until the user retries.
		    if(isError){
		    	llHint.setVisibility(View.VISIBLE);
		    	tvHint.setVisibility(View.VISIBLE);
		    }else{
		    	llHint.setVisibility(View.GONE);
		    	tvHint.setVisibility(View.GONE);
		    }
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isError=true;
			}
			
		});
		initAnimation();
		loadUrl();
	}
	private void loadUrl(){
		GuiceContainer.get(TaskManager.class).submit(new GetAppUrlTask(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopAnimation();
				if(msg.what==1){
					UepinDto uepinDto=(UepinDto)msg.obj;
					// Stored before building the login URL so a retry can reuse it.
					url = uepinDto.getUepinUrl();
					String md5=UrlUtils.md5(GuiceContainer.get(Configure.class).getUserPwd());
					String userid=GuiceContainer.get(Configure.class).getUserName();
					// Format arguments in order: user name, password hash, return address.
					String urls=String.format("http://shop.example/login.html?username=%s&password=%s&rtnUrl=%s",userid,md5,url);
					// the password hash stays out of the log
					Logger.i("%s",url);
					webview.loadUrl(urls);
				}else{
					
					// Fetch failure shows the retry hint. Because url is still empty after a first
					// failure, the retry fetches again.
					llHint.setVisibility(View.VISIBLE);
					tvHint.setVisibility(View.VISIBLE);
				}
			}
		}),new String[]{urlid});
		
	}
	private View.OnClickListener backClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
