/*
 * Shows one evaluation result page in a WebView and lets the user share it. The relative path in
 * the "url" extra is appended to the server base for loading, and onShare slices its tail to build
 * the shared link and label. The page's script can call Android.pushScreen, which opens
 * EstimateSubmitActivity with a new path and closes this screen.
 */
package com.jalvovo.bloodsugar.ui.html.estimate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class EstimateActionActivity extends BaseActivity implements View.OnClickListener {

    public static String imageName = "tttt";
    private WebView mView;
    private ImageView ivRests;
    /**
     * Relative path from the "url" extra. Both init and onShare read it, so a missing extra loads
     * a page ending in "null" and makes onShare throw on the null value.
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
        ivRests = (ImageView) findViewById(R.id.ivRests);
        ivRests.setOnClickListener(this);
        ivRests.setVisibility(View.VISIBLE);
        ivRests.setImageResource(R.drawable.expert_share);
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
        // Exposes WebAppInterface to the page's JavaScript as the global object Android.
        mView.addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ivRests:
                // A click on the share icon is the only way onShare runs.
                onShare(this);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share from url: the link is the path minus its last 11 characters, and the label
     * is the 16 characters ending 5 before the end. For a 40-character path, the link keeps
     * characters 0 to 28 and the label is characters 19 to 34. Paths shorter than 21 characters
     * make substring throw.
     */
    private void onShare(Context context) {
        // Initialises ShareSDK with this context before the OnekeyShare dialog is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("U糖评估测试");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://app-server.example/" + url.substring(0, url.length() - 11));
        // text是分享文本
        oks.setText(url.substring(url.length() - 21, url.length() - 5) + "的评估结果：" + "http://app-server.example/" + url.substring(0, url.length() - 11));
        // imagePath是图片的本地路径
        oks.setImagePath("");
        // The image comes from a fixed URL and is the same for every result shared.
        oks.setImageUrl("http://media-host.example//uploadPhoto/estimateAction.png");
        // 分享链接
        oks.setUrl("http://app-server.example/" + url.substring(0, url.length() - 11));
        //分享回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //判断微信
                if (Wechat.NAME.equals(platform.getName())) {
                    String text = url.substring(url.length() - 21, url.length() - 5) + "的评估结果";
                    paramsToShare.setText(text);
                }
            }
        });
        //分享回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //判断QQ（这个回调替换上一个，微信也在这里判断）
                if (QQ.NAME.equals(platform.getName()) || Wechat.NAME.equals(platform.getName())) {
                    // For QQ and WeChat the text is only the label and suffix, without the link
                    // that the default text set above carries.
                    String text = url.substring(url.length() - 21, url.length() - 5) + "的评估结果";
                    paramsToShare.setText(text);
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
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
         * Open the submit page for the given url and close this one
         */
        @JavascriptInterface
        public void pushScreen(String url) {
            // Called from the page's JavaScript on a WebView background thread. finish removes
            // this result screen, so going back does not return to it.
            Intent intent = new Intent(EstimateActionActivity.this, EstimateSubmitActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            finish();
        }
    }
}
