/*
 * Final step of a password reset: it takes a new password for the mobile number passed in by
 * ForgetPwdActivity and submits it with SetPwdTask. On success both this screen and
 * ForgetPwdActivity are closed; on failure the error text from obj is shown.
 */
package com.jalvovo.bloodsugar.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.Register;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.register.asynctask.SetPwdTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class SetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mNewPwd;
	private String mobile;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) { // 成功
				ActivitiesManager.getInstance().activityFinish(
						ForgetPwdActivity.class);
				finish();
			} else {
				Alert.show(SetPwdActivity.this, msg.obj.toString()); // 错误信息
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pwd_layout);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.set_pwd_title));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnDone).setOnClickListener(this);
		mNewPwd = (EditText) findViewById(R.id.mNewPwd);
		// Read back as a Serializable and converted to a string; ForgetPwdActivity stores it as a
		// String extra.
		mobile = getIntent().getSerializableExtra("mobile").toString();
		initAnimationNotStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.hideInput();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		hideInput();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnDone:
			setPwd();
			break;
		}
	}

	/**
	 * Rejects empty or whitespace-only input first, then anything under 6 characters. The length
	 * test uses the untrimmed text, so "  ab  " passes with 6 characters and is sent with its
	 * spaces.
	 */
	private void setPwd() {
		if (mNewPwd.getText().toString() == null
				|| "".equals(mNewPwd.getText().toString())
				|| !StringUtils.isNotEmpty(mNewPwd.getText().toString().trim())) {
			Alert.show(SetPwdActivity.this, getString(R.string.set_pwd_null));
		} else if (mNewPwd.getText().toString().length() < 6) {
			Alert.show(SetPwdActivity.this, getString(R.string.login_pwd_error));
		} else {
			startAnimation();
			Register register = new Register();
			register.setMobile(mobile);
			// userType "1" is the same value that getMsgCode in ForgetPwdActivity sends with the
			// code request.
			register.setUserType("1");
			register.setPassword(mNewPwd.getText().toString());
			this.getTaskManager().submit(new SetPwdTask(handler), register);
		}
	}

}
