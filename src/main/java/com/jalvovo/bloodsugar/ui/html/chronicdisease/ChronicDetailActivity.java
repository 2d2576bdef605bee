/*
 * Shows one chronic-disease questionnaire in a WebView. onCreate reads the type and sets up the
 * title and WebView. It then either loads the link carried in the intent or submits SelectURL,
 * whose reply comes back through handler and ends in the same load method. load picks the link for
 * the type with linkOf and appends the user id. The loading animation stops when the page
 * finishes, fails, or no link exists, and the back key walks back through the WebView's history
 * before the screen closes.
 */
package com.jalvovo.bloodsugar.ui.html.chronicdisease;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.QuestionLinkDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.asynctask.SelectURL;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 慢病个案评估问卷页面
 * <p>
 * extra type：1 糖尿病、2 高血压、3 日常生活、4 病史；extra dto：问卷地址（QuestionLinkDto）。
 * 没有 dto（上一页还没取到或取失败）时在这里再取一次地址。
 */
@SuppressLint("SetJavaScriptEnabled")
public class ChronicDetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView mView;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_layout);
		initAnimation();
		// A missing or unknown type reaches the default branch of both linkOf and titleOf, so it
		// shows the diabetes title and link.
		type = getIntent().getIntExtra("type", 1);
		// init has to run before load, because load calls mView.loadUrl and mView is only assigned
		// in init.
		init();
		QuestionLinkDto dto = (QuestionLinkDto) getIntent().getSerializableExtra("dto");
		if (dto != null) {
			load(dto);
		} else {
			// The reply arrives on handler: what 1 carries the QuestionLinkDto to load, and any
			// other value carries a message to show in an alert.
			getTaskManager().submit(new SelectURL(handler), new QuestionLinkDto[0]);
		}
	}

	private void init() {
		((TextView) findViewById(R.id.mTitle)).setText(getString(titleOf(type)));
		findViewById(R.id.btnBack).setOnClickListener(this);
		mView = (WebView) findViewById(R.id.estimate_webview);
		WebSettings webSettings = mView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mView.setSaveEnabled(false);
		mView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				stopAnimation();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				stopAnimation();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	/** 打开本类问卷，地址后加上当前用户 */
	private void load(QuestionLinkDto dto) {
		String link = dto == null ? null : linkOf(dto, type);
		if (StringUtils.isEmpty(link)) {
			stopAnimation();
			Alert.show(this, getString(R.string.chronic_link_null));
			return;
		}
		// Joins userId with "&" when the link already has a query and with "?" otherwise, e.g.
		// "q.html?a=1" becomes "q.html?a=1&userId=42".
		mView.loadUrl(link + (link.contains("?") ? "&" : "?") + "userId="
				+ GuiceContainer.get(Configure.class).getUserId());
	}

	private static String linkOf(QuestionLinkDto dto, int type) {
		switch (type) {
		case 2:
			return dto.getPressuer();
		case 3:
			return dto.getEveryday();
		case 4:
			return dto.getHistory();
		default:
			return dto.getDiabetes();
		}
	}

	private static int titleOf(int type) {
		switch (type) {
		case 2:
			return R.string.chronic_pressuer;
		case 3:
			return R.string.chronic_everyday;
		case 4:
			return R.string.chronic_history;
		default:
			return R.string.chronic_diabetes;
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				load((QuestionLinkDto) msg.obj);
			} else {
				stopAnimation();
				Alert.show(ChronicDetailActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, the back key returns to the previous questionnaire page;
		// only on the first page does it fall through to super and leave.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mView.canGoBack()) {
			mView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
