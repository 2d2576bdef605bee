/*
 * Checks the password for an account identified by the forwarded taobaoId and loginId through
 * VerificationPwdTask. On success (what == 1) it stores the ThirdPartyDto profile in the saved
 * member list and in Configure, then picks the next screen from the stored flags. On success it
 * closes the phone screen and then itself; any other reply shows msg.obj as an alert and leaves
 * the user on this screen.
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
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.login.asynctask.VerificationPwdTask;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoActivity;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class TaoBaoLoginPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText pwd;

	private String taobaoId, loginId, nick, avatarUrl;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tao_bao_pwd_layout);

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
			// Empty input shows login_pwd_null and fewer than 6 characters shows login_pwd_error;
			// for example "abc12" (5) is rejected and "abc123" is submitted.
			if (pwd.getText().toString() == null
					|| "".equals(pwd.getText().toString()))
				Alert.show(this, getString(R.string.login_pwd_null));
			else if (pwd.getText().toString().length() < 6)
				Alert.show(this, getString(R.string.login_pwd_error));
			else
				submit(pwd.getText().toString());
			break;
		default:
			break;
		}
	}

	private void submit(String pwd) {
		startAnimation();
		getTaskManager().submit(
				new VerificationPwdTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						stopAnimation();
						if (msg.what == 1) {
							ThirdPartyDto dto = (ThirdPartyDto) msg.obj;
							// The new AccountManagementDto merges server values (userId, head
							// portrait, name) with the loginId, nick, avatarUrl and taobaoId held
							// by this screen, and is saved alongside the existing list from
							// getSPMembers.
							saveSPMember(getSPMembers(),
									new AccountManagementDto(dto.getUserId(),
											loginId, nick, avatarUrl, taobaoId,
											dto.getHeadPortrait(),
											dto.getName()));
							getConfigure()
									.saveUserHeadPortrait(
											dto.getHeadPortrait());
							getConfigure().saveUserId(dto.getUserId(), loginId);
							getConfigure().saveUserNickName(dto.getName());

							// Flag 0 stores FALSE and 1 stores TRUE; any other value leaves the
							// previously stored MyInfo untouched. The status check below follows
							// the same rule for the doctor setting.
							if (dto.getFlag() == 0)
								getConfigure().saveMyInfo(Configure.FALSE);
							else
								if (dto.getFlag() == 1)
								getConfigure().saveMyInfo(Configure.TRUE);

							if (dto.getStatus() == 0) {
								getConfigure().saveDoctor("false");
							} else {
								if (dto.getStatus() == 1) {
									getConfigure().saveDoctor("true");
								}
							}
							ActivitiesManager.getInstance().activityFinish(
									TaoBaoLoginPhoneActivity.class);
							// Routing reads back what was just stored. Both TRUE/"true" leads
							// toward MainActivity. Otherwise MyInfo FALSE opens SetInfoActivity,
							// and only after that is a "false" doctor checked, opening
							// SelectDoctorActivity. Example: flag 1 and status 0 opens
							// SelectDoctorActivity. Flag 0 opens SetInfoActivity whatever the
							// status.
							if (getConfigure().getMyInfo().equals(Configure.TRUE)
									&& getConfigure().getUserDoctor().equals(
											"true")) {
								ActivitiesManager.getInstance().activityFinish(
										LoginActivity.class);
								ActivitiesManager.getInstance().activityFinish(
										HomeActivity.class);
								// When getNotDoctorStart() returns 5, no new screen is started
								// here, though the login and home screens are still closed.
								if (ActivitiesManager.getInstance()
										.getNotDoctorStart() != 5) {
									startActivity(new Intent(
											TaoBaoLoginPwdActivity.this,
											MainActivity.class));
								}
							} else if (getConfigure().getMyInfo().equals(
									Configure.FALSE)) {
								Intent intent = new Intent(
										TaoBaoLoginPwdActivity.this,
										SetInfoActivity.class);
								startActivity(intent);
							} else if (getConfigure().getUserDoctor().equals(
									"false")) {
								Intent intent = new Intent(
										TaoBaoLoginPwdActivity.this,
										SelectDoctorActivity.class);
								startActivity(intent);
							}
							// Runs on every success path, even when none of the branches started a
							// new screen.
							finish();

						} else
							Alert.show(TaoBaoLoginPwdActivity.this, msg.obj
									.toString());
						return false;
					}
				})), taobaoId, loginId, pwd);
	}
}
