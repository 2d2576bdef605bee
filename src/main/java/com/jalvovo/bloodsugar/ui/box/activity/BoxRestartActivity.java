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
 * 盒子不回复，提示后关闭。
 */
public class BoxRestartActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleCancelSubmitPopup popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_restart_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.restart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.restart:
			popup = new TitleCancelSubmitPopup(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Intent intent = new Intent();
					intent.setAction(BoxSettingActivity.BOX_RESTART);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					Toast.makeText(BoxRestartActivity.this, "正在重启网络，请耐心等待", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			popup.setContent("重启期间盒子将暂时断开网络，您确定重启？");
			popup.llTitleGone();
			popup.setSubmitText(getString(R.string.wheel_ok));
			popup.setCancelText(getString(R.string.cancel));
			popup.show();
			break;
		default:
			break;
		}
	}
}
