/*
 * Sets a password for the account identified by the forwarded taobaoId and loginId and submits it
 * with ThirdPartyTask. On success (what == 1) it stores the returned profile and marks both the
 * personal info and the doctor choice as not set. It then closes the phone screen and always
 * continues to SetInfoActivity. Other replies show msg.obj as an alert and keep this screen open.
 */
package com.jalvovo.bloodsugar.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.rpc.dto.ThirdPartyDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.login.asynctask.ThirdPartyTask;
import com.jalvovo.bloodsugar.ui.register.SetInfoActivity;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class TaoBaoLoginSetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText pwd;

	private String taobaoId, loginId, nick, avatarUrl;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tao_bao_login_set_pwd_layout);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle))
				.setText(getString(R.string.register));

		pwd = (EditText) findViewById(R.id.pwd);

		taobaoId = getIntent().getStringExtra("taobaoId");
		loginId = getIntent().getStringExtra("loginId");
		nick = getIntent().getStringExtra("nick");
		avatarUrl = getIntent().getStringExtra("avatarUrl");

		initAnimationNotStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideInput();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		hideInput();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ok:
			// Same rules as the password screen: empty input shows login_pwd_null, under 6
			// characters shows login_pwd_error, and only 6 or more characters are submitted.
			if (pwd.getText().toString() == null ||
			"".equals(pwd.getText().toString())) {
                Alert.show(this, getString(R.string.login_pwd_null));
            } else if (pwd.getText().toString().length() < 6) {
                Alert.show(this, getString(R.string.login_pwd_error));
            } else
				submit(pwd.getText().toString());
			break;
		default:
			break;
		}
	}

	private void submit(String pwd) {
		startAnimation();
		getTaskManager().submit(
				new ThirdPartyTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						stopAnimation();
						if (msg.what == 1) {
							ThirdPartyDto dto = (ThirdPartyDto) msg.obj;
							// Stores the server's userId, head portrait and name together with the
							// locally held loginId, nick, avatarUrl and taobaoId, appended to the
							// list from getSPMembers.
							saveSPMember(getSPMembers(),
									new AccountManagementDto(dto.getUserId(),
											loginId, nick, avatarUrl, taobaoId,
											dto.getHeadPortrait(),
											dto.getName()));

							getConfigure().saveUserId(dto.getUserId(), loginId);

							// These values are fixed rather than read from the dto, so later
							// screens treat the profile and doctor choice as not yet set.
							getConfigure().saveMyInfo(Configure.FALSE);
							getConfigure().saveDoctor("false");

							getConfigure()
									.saveUserHeadPortrait(
											dto.getHeadPortrait());
							getConfigure().saveUserNickName(dto.getName());

							// The phone screen was left open when this one started; closing it
							// here, and this screen just below, means Back from SetInfoActivity
							// skips both steps.
							ActivitiesManager.getInstance().activityFinish(TaoBaoLoginPhoneActivity.class);
							Intent intent = new Intent(
                                    TaoBaoLoginSetPwdActivity.this,
									SetInfoActivity.class);
							startActivity(intent);	
							finish();

						} else
							Alert.show(TaoBaoLoginSetPwdActivity.this, msg.obj
									.toString());
						return false;
					}
				})), taobaoId, loginId, pwd);
	}

}
