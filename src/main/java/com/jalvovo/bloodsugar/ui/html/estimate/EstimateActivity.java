/*
 * Opens the evaluation test: a WebView loads the server's begin page with the current user id from
 * Configure in its query string. The page's script calls Android.pushScreen to open
 * EstimateActionActivity with a result path, the "历史" button opens EstimateHistoryActivity, and
 * Back steps through WebView history before leaving. The loading animation started in onCreate is
 * stopped by MyWebViewClient once a page finishes or fails.
 */
package com.jalvovo.bloodsugar.ui.html.estimate;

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
import com.jalvovo.bloodsugar.utils.Logger;

@SuppressLint("SetJavaScriptEnabled")
public class EstimateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRests;
    private WebView mView;
    /**
     * Kept as a field so MyWebViewClient can turn JavaScript on again at each page start and
     * finish.
     */
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estimate_layout);
        // The animation starts before init begins loading, so the client's stopAnimation calls
        // come after it.
        initAnimation();
        init();
    }

    private void init() {
        mView = (WebView) findViewById(R.id.estimate_webview);
        ((TextView) findViewById(R.id.mTitle)).setText("评估测试");
        tvRests = (TextView) findViewById(R.id.tvRests);
        tvRests.setText("历史");
        tvRests.setVisibility(View.VISIBLE);
        tvRests.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        webSettings = mView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        /**
         * 设置编码集 防止某些字符乱码
         */
        webSettings.setDefaultTextEncodingName("UTF-8");
        /**
         * 缓存相关
         */
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 开启Application Cache功能
        webSettings.setAppCacheEnabled(true);
        mView.setSaveEnabled(false);
        // The interface and client are attached before loadUrl, so the first page already sees
        // Android and reports its load events to MyWebViewClient.
        mView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mView.setWebViewClient(new MyWebViewClient());
        mView.loadUrl("http://app-server.example/BloodSugarWebService_V4.1/wap/jsp/eva/tpl/begin.html?userId=" + GuiceContainer.get(Configure.class).getUserId());
        Logger.e("%s", "http://app-server.example/BloodSugarWebService_V4.1/wap/jsp/eva/tpl/begin.html?userId=" + GuiceContainer.get(Configure.class).getUserId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvRests:
                // History opens on top, and this screen keeps its page state underneath.
                Intent intent = new Intent(this, EstimateHistoryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history while there is any; only when none is left does the activity's
        // default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mView.canGoBack()) {
            mView.goBack();
            //按返回键时拦截(实际上WebView后退)
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default false makes the WebView load each link itself instead of
            // handing it to another app.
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stopping the animation here as well keeps a failed load from leaving it running.
            stopAnimation();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class WebAppInterface {
        private Context context;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            context = c;
        }

        /**
         * Open the action page for the given url
         */
        @JavascriptInterface
        public void pushScreen(String url) {
            // Unlike the result screen's pushScreen, this one does not call finish, so the entry
            // page stays on the back stack under the result.
            Intent intent = new Intent(EstimateActivity.this, EstimateActionActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
