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
 * 盒子恢复出厂设置。确认后以广播 BoxSettingActivity.BOX_REBOOT 交给登录中的 BoxSettingActivity，
 * 盒子不回复，提示后关闭。
 */
public class BoxSetOriginallyActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleCancelSubmitPopup popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_set_originally_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.or).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.or:
			popup = new TitleCancelSubmitPopup(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Intent intent = new Intent();
					intent.setAction(BoxSettingActivity.BOX_REBOOT);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					Toast.makeText(BoxSetOriginallyActivity.this, "正在恢复出厂设置，盒子将重新启动", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			popup.setContent("恢复出厂设置后盒子将重新启动，您确定恢复？");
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
