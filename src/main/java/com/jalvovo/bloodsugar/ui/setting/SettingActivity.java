/*
 * Settings screen that routes each row tap to its screen and handles sign-out. The exit button
 * shows a confirm popup that is built once and reused. Its handler wipes the stored login state,
 * closes the activities tracked by ActivitiesManager, then opens HomeActivity.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created lazily on the first exit tap and kept for later taps, so its texts are set only
	 * once.
	 */
	private TitleCancelSubmitPopup exitPopup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initView();
	}
	

	private void initView() {
		((TextView)findViewById(R.id.mTitle)).setText(getString(R.string.mine_setting));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.rl_update_pwd).setOnClickListener(this);
		findViewById(R.id.rl_num).setOnClickListener(this);
		findViewById(R.id.rl_ad).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		findViewById(R.id.rl_health).setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		// Each id handled here must also be registered in initView, or the tap never reaches this
		// switch; unknown ids match no case and do nothing.
		switch (view.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.rl_update_pwd:
			startActivity(new Intent(SettingActivity.this,UpdatePwdActivity.class));
			break;
		case R.id.rl_num:
			startActivity(new Intent(SettingActivity.this,NumInputActivity.class));
			break;
		case R.id.rl_health:
			startActivity(new Intent(SettingActivity.this,HealthSettingActivity.class));
			break;
		case R.id.rl_ad:
			startActivity(new Intent(SettingActivity.this,FeedbackActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(SettingActivity.this,AboutActivity.class));
			break;
		case R.id.btn_exit:
			exit();
			break;
		}
	}

	
	private void exit() {
		if(exitPopup == null){
			exitPopup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Push is stopped first, then each stored setting is reset: box binding and
					// user id cleared, the three selection boxes set back to 1, doctor and info
					// flags set to false.
					JPushInterface.stopPush(getApplicationContext());
					//删除用户信息
					GuiceContainer.get(Configure.class).saveBoxBind(null);
					GuiceContainer.get(Configure.class).saveCheckBox(1);
					GuiceContainer.get(Configure.class).savePressureSelectBox(1);
					GuiceContainer.get(Configure.class).saveWeightSelectBox(1);
					GuiceContainer.get(Configure.class).saveUserId(null,null);
					GuiceContainer.get(Configure.class).saveDoctor("false");
					GuiceContainer.get(Configure.class).saveMyInfo(Configure.FALSE);
					ActivitiesManager.getInstance().setNotDoctorStart(0);
					// The tracked activities are finished before HomeActivity starts, and
					// HomeActivity is launched from the application object rather than from this
					// activity.
					ActivitiesManager.getInstance().finishAll();
					startActivity(new Intent(IApplication.getInstance(),HomeActivity.class));
					return false;
				} 
			}));
			exitPopup.setContent(getString(R.string.main_setting_exit));
			exitPopup.setSubmitText(getString(R.string.exit_ok));
			exitPopup.setCancelText(getString(R.string.cancel));
			exitPopup.setTitleText(getString(R.string.exit));
		}
		exitPopup.show();
	}
}
