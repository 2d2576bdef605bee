/*
 * Shows a screen with one action button; confirming in a popup sends a package-scoped broadcast
 * with the configured action, shows the done text and closes. Layout, button id, action and both
 * texts come through the constructor, so a subclass reuses the whole flow with other values.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

/**
 * 重启盒子网络。确认后以广播 BoxSettingActivity.BOX_RESTART 交给登录中的 BoxSettingActivity，
 * 盒子不回复，提示后关闭。恢复出厂（BoxSetOriginallyActivity）同样如此，只是页面、广播和文字不同。
 */
public class BoxRestartActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleCancelSubmitPopup popup;
	private final int layout, button;
	private final String action, done, ask;

	public BoxRestartActivity() {
		// The system creates activities through the public no-argument constructor; this one
		// supplies the network-restart values.
		this(R.layout.box_restart_layout, R.id.restart, BoxSettingActivity.BOX_RESTART, "正在重启网络，请耐心等待",
				"重启期间盒子将暂时断开网络，您确定重启？");
	}

	BoxRestartActivity(int layout, int button, String action, String done, String ask) {
		this.layout = layout;
		this.button = button;
		this.action = action;
		this.done = done;
		this.ask = ask;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == button) {
			// Created on the main thread, so the handler runs there. Any message the popup
			// delivers triggers the broadcast, and no message field is read.
			popup = new TitleCancelSubmitPopup(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Intent intent = new Intent();
					intent.setAction(action);
					// setPackage limits delivery to receivers inside this app.
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					Toast.makeText(BoxRestartActivity.this, done, Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			popup.setContent(ask);
			popup.llTitleGone();
			popup.setSubmitText(getString(R.string.wheel_ok));
			popup.setCancelText(getString(R.string.cancel));
			popup.show();
		}
	}
}
