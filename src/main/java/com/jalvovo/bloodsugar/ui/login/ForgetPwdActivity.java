/*
 * Runs the first step of a password reset: it asks the server to send a code to the entered mobile
 * number, then checks the code the user types. Each request is validated locally and submitted
 * through the task manager with its own handler. Both handlers stop the loading animation and read
 * what 1 as success and what 0 as failure, with the error text in obj. A passing check opens
 * SetPwdActivity with the number as the "mobile" extra.
 */
package com.jalvovo.bloodsugar.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.rpc.dto.CheckMsgCode;
import com.jalvovo.bloodsugar.rpc.dto.MsgCode;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.register.asynctask.CheckCodeTask;
import com.jalvovo.bloodsugar.ui.register.asynctask.GetMsgCodeTask;
import com.jalvovo.bloodsugar.view.TimeCount;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mMobile;
	private EditText mCode;
	private TextView getCodeText;
	private TimeCount mTime;

	/**
	 * Reply to the code request. On success it starts mTime with a 60000 ms span and a 1000 ms
	 * step, passing the code label as both of its views, and tells the user the code was sent. On
	 * failure it shows the server text and re-enables the label that getMsgCode disabled. Any
	 * other what value only stops the animation.
	 */
	private Handler getMsgCodeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			if (message.what == 1) {
				mTime = new TimeCount(60000, 1000, getCodeText, getCodeText);
				mTime.start();
				Alert.show(ForgetPwdActivity.this,
						getString(R.string.register_get_code));
			} else if (message.what == 0) {
				Alert.show(ForgetPwdActivity.this, message.obj.toString());
				getCodeText.setEnabled(true);
			}
			// Returning false lets Handler's own handleMessage run after this callback, and it is
			// not overridden here.
			return false;
		}

	});
	/**
	 * Reply to the code check. The mobile number is read from the field when the reply arrives, so
	 * it is whatever the field holds at that moment.
	 */
	private Handler checkMsgCodeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			if (message.what == 1) {
				Intent intent = new Intent(ForgetPwdActivity.this,
						SetPwdActivity.class);
				intent.putExtra("mobile", mMobile.getText().toString());
				startActivity(intent);
			} else if (message.what == 0) {
				Alert.show(ForgetPwdActivity.this, message.obj.toString());
			}
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.login_rp_pwd));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		mMobile = (EditText) findViewById(R.id.mMobile);
		mMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		mCode = (EditText) findViewById(R.id.mCode);
		getCodeText = (TextView) findViewById(R.id.getCodeText);
		getCodeText.setOnClickListener(this);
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
		case R.id.getCodeText:
			getMsgCode();
			break;
		case R.id.btnNext:
			checkCode();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/**
	 * Validates the number before sending. An empty field and a number rejected by isPhoneNumber
	 * each show their own alert and send nothing.
	 */
	private void getMsgCode() {
		CkNumberManager checkNumberManager = GuiceContainer.get(CkNumberManager.class);
		if (mMobile.getText().toString() != null
				&& !"".equals(mMobile.getText().toString())) {
			if (checkNumberManager.isPhoneNumber(mMobile.getText().toString())) {
				startAnimation();
				MsgCode msgCode = new MsgCode();
				msgCode.setMobile(mMobile.getText().toString());
				msgCode.setUserType("1");
				msgCode.setMsgType("6");
				this.getTaskManager().submit(
						new GetMsgCodeTask(getMsgCodeHandler), msgCode);
				// Disabled so further taps send nothing while the request is pending;
				// getMsgCodeHandler turns it back on only on failure.
				getCodeText.setEnabled(false);
			} else {
				Alert.show(ForgetPwdActivity.this,
						getString(R.string.register_phone_sub_error));
			}
		} else {
			Alert.show(ForgetPwdActivity.this,
					getString(R.string.register_phone_null));
		}

	}

	/**
	 * Checks run in a fixed order and show the alert for the first failing rule: mobile empty,
	 * code empty, mobile rejected by isPhoneNumber, then code rejected by isCode. Only when all
	 * pass is the check sent, with the same msgType "6" that getMsgCode uses.
	 */
	private void checkCode() {

		CkNumberManager checkNumberManager = GuiceContainer.get(CkNumberManager.class);
		if (mMobile.getText().toString() != null
				&& !"".equals(mMobile.getText().toString())) {
			if (mCode.getText().toString() != null
					&& !"".equals(mCode.getText().toString())) {

				if (checkNumberManager
						.isPhoneNumber(mMobile.getText().toString())) {
					if (checkNumberManager.isCode(mCode.getText().toString())) {
						startAnimation();
						CheckMsgCode checkMsgCode = new CheckMsgCode();
						checkMsgCode.setMobile(mMobile.getText().toString());
						checkMsgCode.setMsgCode(mCode.getText().toString());
						checkMsgCode.setMsgType("6");
						this.getTaskManager().submit(
								new CheckCodeTask(checkMsgCodeHandler),
								checkMsgCode);
					} else {
						Alert.show(ForgetPwdActivity.this,
								getString(R.string.rpc_check_msg_501));
					}
				} else {
					Alert.show(ForgetPwdActivity.this,
							getString(R.string.register_phone_sub_error));
				}
			} else {
				Alert.show(ForgetPwdActivity.this,
						getString(R.string.register_code_null));
			}
		} else {
			Alert.show(ForgetPwdActivity.this,
					getString(R.string.login_phone_null));
		}
	}

}
