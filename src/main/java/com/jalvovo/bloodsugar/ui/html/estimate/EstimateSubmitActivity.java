/*
 * Shows the evaluation submit page: the relative path from the "url" extra is appended to the
 * server base and loaded in a WebView set up like the other evaluation screens. Only the back
 * button is handled, and the page's Android.pushScreen calls are just printed to standard output,
 * so this page opens no further screen.
 */
package com.jalvovo.bloodsugar.ui.html.estimate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

/**
 * 评估测试提交..
 */
public class EstimateSubmitActivity extends BaseActivity implements View.OnClickListener {

    private WebView mView;
    /**
     * Set from the extra before init runs. If the extra is missing, the WebView loads the base
     * address followed by "null".
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estimate_layout);
        url = getIntent().getStringExtra("url");
        init();
    }

    private void init() {
        mView = (WebView) findViewById(R.id.estimate_webview);
        ((TextView) findViewById(R.id.mTitle)).setText("评估测试");
        findViewById(R.id.btnBack).setOnClickListener(this);
        WebSettings webSettings = mView.getSettings();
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
        mView.loadUrl("http://app-server.example/" + url);
        mView.addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnBack:
                // Back closes this screen. The hardware back key is not overridden, so it also
                // leaves the screen rather than stepping through WebView history.
                finish();
                break;
            default:
                break;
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
         * Print the url requested by the web page
         */
        @JavascriptInterface
        public void pushScreen(String url) {
            // Runs on a WebView background thread when the page calls it, and the url is only
            // printed.
            System.out.println("pushScreen:" + url);
        }
    }
}
