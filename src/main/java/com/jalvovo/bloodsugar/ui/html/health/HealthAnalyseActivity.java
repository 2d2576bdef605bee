/*
 * Shows a health report page in a WebView, with a share button in the title bar. The page address
 * is the "id" extra when it is non-empty, used as a full address, or else the server base plus the
 * "url" extra. The page reports its date range through getReportsDate on the "Android" bridge,
 * filling beginTime and endTime. onShare uses these, together with the same address choice, to
 * build the share title, link and text in a ShareSDK OnekeyShare dialog.
 */
package com.jalvovo.bloodsugar.ui.html.health;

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
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.SimpleDateFormat;

/**
 * 健康分析
 * 
 * @ClassName: HealthAnalyseActivity
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class HealthAnalyseActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView mView;
	private WebSettings webSettings;
	private String url;
	/**
	 * Holds a complete page address, which takes priority over url both for loading and for
	 * sharing.
	 */
	private String id;
	/**
	 * Null until the page calls getReportsDate; a share made before that call puts the text "null"
	 * into the date range.
	 */
	private String beginTime;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_layout);
		initAnimation();
		url = getIntent().getStringExtra("url");
		System.out.println("url:" + url);
		id = getIntent().getStringExtra("id");
		init();
	}

	private void init() {
		mView = (WebView) findViewById(R.id.estimate_webview);
		((TextView) findViewById(R.id.mTitle)).setText("健康报告");
		findViewById(R.id.btnBack).setOnClickListener(this);
		ImageView ivRests = (ImageView) findViewById(R.id.ivRests);
		ivRests.setOnClickListener(this);
		ivRests.setVisibility(View.VISIBLE);
		ivRests.setImageResource(R.drawable.expert_share);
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
		mView.setWebViewClient(new MyWebViewClient());
		// Same choice as in onShare, so the shared link matches the page shown.
		if (StringUtils.isNotEmpty(id)) {
			mView.loadUrl(id);
		} else {
			mView.loadUrl("http://app-server.example/" + url);
		}
		// Exposed to page script as Android, so the page calls Android.getReportsDate(begin, end).
		mView.addJavascriptInterface(new JavaSpcritAppInterface(this),
				"Android");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivRests:
			// Passes the activity as the Context that ShareSDK is set up with and shows its dialog
			// on.
			onShare(this);
			break;
		default:
			break;
		}
	}

	private void onShare(Context context) {
		// ShareSDK is initialised on every tap rather than once per activity.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle("U糖健康报告");
		if (StringUtils.isNotEmpty(id)) {
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(id);
			// titleUrl是标题的网络链接，QQ和QQ空间等使用
			oks.setTitleUrl(id);
			// With a begin of "A" and an end of "B", the text becomes the report label, then
			// "（A-B）", then the address.
			oks.setText("我的健康报告（" + beginTime + "-" + endTime + "）" + id);
		} else {
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl("http://app-server.example/" + url);
			// titleUrl是标题的网络链接，QQ和QQ空间等使用
			oks.setTitleUrl("http://app-server.example/" + url);
			// Same text as above, but the address is built from the server base and url.
			oks.setText("我的健康报告（" + beginTime + "-" + endTime + "）"
					+ "http://app-server.example/" + url);
		}
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("");
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl("http://images.example//uploadPhoto/healthAnalyse.png");
		// 定制微信好友分享的标题
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (Wechat.NAME.equals(platform.getName())) {
					String text = "我的健康报告（" + beginTime + "-" + endTime + "）";
					paramsToShare.setText(text);
				}
			}
		});

		// 定制分享qq好友分享的标题（这个回调替换上一个，微信好友也在这里定制）
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For QQ and WeChat friends, the text keeps only the label and date range and
				// drops the trailing address that the other platforms receive; the link still goes
				// through setUrl or setTitleUrl.
				if (QQ.NAME.equals(platform.getName()) || Wechat.NAME.equals(platform.getName())) {
					String text = "我的健康报告（" + beginTime + "-" + endTime + "）";
					paramsToShare.setText(text);
				}
			}
		});
		// 启动分享GUI
		oks.show(context);
	}

	private class JavaSpcritAppInterface {
		private Context context;

		/** Instantiate the interface and set the context */
		public JavaSpcritAppInterface(Context c) {
			context = c;
		}

		// 获取时间
		@JavascriptInterface
		public void getReportsDate(String begin, String end) {
			System.out.println("begin:" + begin + "end:" + end);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			// Stores the strings exactly as the page sends them, with no parsing or checks, so
			// whatever format the page uses shows up in the share text.
			beginTime = begin;
			endTime = end;
			System.out.println("beginTime:" + beginTime + "endTime:" + endTime);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves back in the WebView's history before it closes the activity.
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

		/**
		 * Stops the loading animation started in onCreate once the page has loaded;
		 * onReceivedError stops it as well.
		 */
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
			stopAnimation();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
