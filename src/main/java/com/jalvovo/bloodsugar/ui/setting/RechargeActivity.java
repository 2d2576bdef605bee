/*
 * Recharge menu: three rows open RechargeDetailActivity, RechargeHtmlActivity and
 * RechargeCardActivity, and a fourth shows a confirm popup that places a phone call. The popup is
 * built once in initView and reused on every tap.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private TitleCancelSubmitPopup callPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);

		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.recharge_title));
		initView();
	}

	private void initView() {
		findViewById(R.id.recharge_change).setOnClickListener(this);
		findViewById(R.id.recharge_zx).setOnClickListener(this);
		findViewById(R.id.recharge_man).setOnClickListener(this);
		findViewById(R.id.tvRests).setOnClickListener(this);
		
		// The Handler ignores the message's content and dials on every message it gets, using
		// ACTION_CALL with the number in R.string.about_call_tv; Android allows that action only
		// with the CALL_PHONE permission.
		callPopup = new TitleCancelSubmitPopup(RechargeActivity.this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + getString(R.string.about_call_tv)));
				startActivity(intent);
				return false;
			}
		}));

		callPopup.setTitleText(getString(R.string.recharge_call_title));
		callPopup.setSubmitText(getString(R.string.recharge_call_ok));
		callPopup.setCancelText(getString(R.string.cancel));
		callPopup.setContent(getString(R.string.recharge_call_tv_1));
	}

	@Override
	public void onClick(View view) {
		// The soft keyboard is hidden before every click is handled, including back.
		hideInput();
		switch (view.getId()) {
		case R.id.btnBack:
			// The on-screen back button closes through ActivitiesManager, while the system back
			// key below just calls finish().
			ActivitiesManager.getInstance().activityFinish(RechargeActivity.class);
			break;
		case R.id.tvRests:
			Intent intent = new Intent(RechargeActivity.this, RechargeDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.recharge_zx:
			startActivity(new Intent(RechargeActivity.this, RechargeHtmlActivity.class));
			break;
		case R.id.recharge_change:
			startActivity(new Intent(RechargeActivity.this, RechargeCardActivity.class));
			break;
		case R.id.recharge_man:
			callPopup.show();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
