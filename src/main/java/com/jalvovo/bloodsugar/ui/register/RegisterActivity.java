/*
 * Runs sign-up as a chain of background tasks linked through Handlers. getMsgCode asks for an SMS
 * code. register validates the form and submits a code check. On success, checkMsgCodeHandler
 * submits the registration, and registerHandler stores the new account and moves on to profile
 * setup. register sets mobile, pwd and userName before the check, and both later handlers read
 * them, so these fields carry the account between steps. The loading animation started in register
 * runs through the check and the registration. It stops in checkMsgCodeHandler's failure branch or
 * in registerHandler.
 */
package com.jalvovo.bloodsugar.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.rpc.dto.CheckMsgCode;
import com.jalvovo.bloodsugar.rpc.dto.MsgCode;
import com.jalvovo.bloodsugar.rpc.dto.Register;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.register.asynctask.CheckCodeTask;
import com.jalvovo.bloodsugar.ui.register.asynctask.GetMsgCodeTask;
import com.jalvovo.bloodsugar.ui.register.asynctask.RegisterTask;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.TimeCount;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 注册：手机号 + 短信验证码 + 密码（+ 昵称，选填）。验证码通过后注册，保存用户，
 * 再去完善资料（SetInfoActivity，带 show_activity）。
 * extra is_guide（字符串）：从引导页打开，返回时回到启动页（同 LoginActivity）。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/** 注册用的短信类型（"6" 是找回密码） */
	public static final String MSG_TYPE = "1";

	private EditText mMobile;
	private EditText mCode;
	private EditText mPwd;
	private EditText mUserName;
	private TextView getCodeText;
	/**
	 * Countdown created after a code is sent. It is null until then and is cancelled on successful
	 * registration or on destroy.
	 */
	private TimeCount mTime;

	/** 通过校验、正在注册的账号 */
	private String mobile, pwd, userName;

	private Handler getMsgCodeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			if (message.what == 1) {
				// TimeCount gets 60000 and 1000 ms and the code button twice. Here the button
				// stays disabled, unlike in the failure branch.
				mTime = new TimeCount(60000, 1000, getCodeText, getCodeText);
				mTime.start();
				Alert.show(RegisterActivity.this, getString(R.string.register_get_code));
			} else {
				Alert.show(RegisterActivity.this, message.obj.toString());
				// getMsgCode disabled the button before sending; re-enabling it lets the user
				// request another code after a failure.
				getCodeText.setEnabled(true);
			}
			return false;
		}

	});

	private Handler checkMsgCodeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// On success the loading animation keeps running because the registration task
			// follows; registerHandler stops it.
			if (message.what == 1) {
				Register register = new Register();
				register.setMobile(mobile);
				register.setPassword(pwd);
				register.setUserName(userName);
				// User type "1" matches the value sent with the SMS code request.
				register.setUserType("1");
				// The Register is built from the fields register() set before the check, so those
				// fields must not be cleared in between.
				getTaskManager().submit(new RegisterTask(registerHandler), register);
			} else {
				stopAnimation();
				Alert.show(RegisterActivity.this, message.obj.toString());
			}
			return false;
		}

	});

	/** what 1: obj 为新用户 id */
	private Handler registerHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			if (message.what == 1) {
				String userId = message.obj.toString();
				// A missing nickname is stored as an empty string in the account list but passed
				// as null to saveUserNickName.
				saveSPMember(getSPMembers(), new AccountManagementDto(userId, mobile, pwd, "",
						userName == null ? "" : userName));
				getConfigure().saveUserId(userId, mobile);
				getConfigure().setUserPwd(pwd);
				getConfigure().saveUserHeadPortrait("");
				getConfigure().saveUserNickName(userName);
				// A new account is stored with profile not filled and no doctor, the same values
				// HomeActivity writes when flag or status is not 1.
				getConfigure().saveMyInfo(Configure.FALSE);
				getConfigure().saveDoctor("false");
				// Stops the code countdown before leaving, since this page is about to finish.
				if (mTime != null) {
					mTime.cancel();
				}

				// 完善资料、选医生之后回到下面的启动页，由它进入主界面
				Intent setInfo = new Intent(RegisterActivity.this, SetInfoActivity.class);
				setInfo.putExtra("show_activity", "true");
				startActivity(setInfo);
				ActivitiesManager.getInstance().activityFinish(LoginActivity.class);
				finish();
			} else {
				Alert.show(RegisterActivity.this, message.obj.toString());
			}
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.register));
		findViewById(R.id.btnBack).setOnClickListener(this);
		mMobile = (EditText) findViewById(R.id.mMobile);
		// Phone and code fields get a number-only keyboard; password and nickname keep the
		// layout's input types.
		mMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		mCode = (EditText) findViewById(R.id.mCode);
		mCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		mPwd = (EditText) findViewById(R.id.mPwd);
		mUserName = (EditText) findViewById(R.id.mUserName);
		getCodeText = (TextView) findViewById(R.id.getCodeText);
		getCodeText.setOnClickListener(this);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		TextView tvClause = (TextView) findViewById(R.id.tv_clause);
		// The clause title is underlined through HTML markup. Tapping it opens ClauseWebActivity
		// with type 1.
		tvClause.setText(Html.fromHtml(getString(R.string.register_clause_text) + "<u>"
				+ getString(R.string.clause_title) + "</u>"));
		tvClause.setOnClickListener(this);
		// The loading animation is prepared without starting; startAnimation runs only when a
		// request is sent.
		initAnimationNotStart();
	}

	private void back() {
		// Only the presence of is_guide is tested, so any value, even an empty one, opens
		// HomeActivity first.
		if (getIntent().getStringExtra("is_guide") != null) {
			startActivity(new Intent(this, HomeActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		// mTime is null if no code was ever requested.
		if (mTime != null) {
			mTime.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the fields hide the keyboard before normal handling.
		super.hideInput();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every button, including back.
		hideInput();
		switch (v.getId()) {
		case R.id.btnBack:
			back();
			break;
		case R.id.getCodeText:
			getMsgCode();
			break;
		case R.id.btnRegister:
			register();
			break;
		case R.id.tv_clause:
			Intent intent = new Intent(this, ClauseWebActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
	}

	private void getMsgCode() {
		CkNumberManager checkNumberManager = GuiceContainer.get(CkNumberManager.class);
		String phone = mMobile.getText().toString();
		// register repeats these phone checks, because the number can change after a code is sent.
		if (StringUtils.isEmpty(phone)) {
			Alert.show(this, getString(R.string.register_phone_null));
		} else if (!checkNumberManager.isPhoneNumber(phone)) {
			Alert.show(this, getString(R.string.register_phone_sub_error));
		} else {
			startAnimation();
			MsgCode msgCode = new MsgCode();
			msgCode.setMobile(phone);
			msgCode.setUserType("1");
			msgCode.setMsgType(MSG_TYPE);
			getTaskManager().submit(new GetMsgCodeTask(getMsgCodeHandler), msgCode);
			// Disabled until the reply arrives, so one tap sends one request.
			getCodeText.setEnabled(false);
		}
	}

	/**
	 * 依次检查：手机号空、格式，验证码空、格式，密码空、长度；通过后先验证短信码，再注册。
	 */
	private void register() {
		CkNumberManager checkNumberManager = GuiceContainer.get(CkNumberManager.class);
		String phone = mMobile.getText().toString();
		String code = mCode.getText().toString();
		String password = mPwd.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			Alert.show(this, getString(R.string.register_phone_null));
		} else if (!checkNumberManager.isPhoneNumber(phone)) {
			Alert.show(this, getString(R.string.register_phone_sub_error));
		} else if (StringUtils.isEmpty(code)) {
			Alert.show(this, getString(R.string.register_code_null));
		} else if (!checkNumberManager.isCode(code)) {
			Alert.show(this, getString(R.string.rpc_check_msg_501));
		} else if (StringUtils.isEmpty(password)) {
			Alert.show(this, getString(R.string.login_pwd_null));
		} else if (password.length() < 6) {
			Alert.show(this, getString(R.string.login_pwd_error));
		} else {
			mobile = phone;
			pwd = password;
			String name = mUserName.getText().toString().trim();
			// Whitespace is trimmed, and a blank nickname becomes null so the optional field
			// counts as absent.
			userName = name.length() == 0 ? null : name;
			startAnimation();
			CheckMsgCode checkMsgCode = new CheckMsgCode();
			checkMsgCode.setMobile(mobile);
			checkMsgCode.setMsgCode(code);
			checkMsgCode.setMsgType(MSG_TYPE);
			// Only the code is checked here; registration waits for checkMsgCodeHandler.
			getTaskManager().submit(new CheckCodeTask(checkMsgCodeHandler), checkMsgCode);
		}
	}
}
