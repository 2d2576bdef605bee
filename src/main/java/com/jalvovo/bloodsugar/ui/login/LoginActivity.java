/*
 * Logs a user in with a mobile number and password, then routes the app onward. onClick validates
 * the fields and submits LoginTask with the number, the password and the JPush registration ID. On
 * success the handler stores the account and profile in Configure and the saved member list, and
 * seeds the health-car settings table if it is empty. It then either opens MainActivity or tells
 * the account screen to refresh. The screen also links to registration and ForgetPwdActivity, and
 * shifts its body up when the soft keyboard covers the login button.
 */
package com.jalvovo.bloodsugar.ui.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.rpc.dto.LoginDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.login.asynctask.LoginTask;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.myinfo.AccountManagementActivity;
import com.jalvovo.bloodsugar.ui.register.RegisterActivity;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mMobile;
	private EditText mPwd;
	private Button btnLogin;
	private TextView btnFindPwd;
	private RelativeLayout mBody;
	/**
	 * Password captured when the request is submitted, so the handler stores exactly what was sent
	 * even if the field changes in the meantime.
	 */
	private String pwd;

	HealthCarSettingDao dao = new HealthCarSettingDao();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) { // 成功
				// A success reply whose obj equals the string "-505" is dropped: the animation
				// stops, but nothing is saved, shown or closed. Any other success obj is cast to
				// LoginDto.
				if(!msg.obj.equals("-505")){
					LoginDto loginDto = (LoginDto) msg.obj;
				saveSPMember(getSPMembers(), new AccountManagementDto(loginDto.getUserId(),
						mMobile.getText().toString(), pwd, loginDto.getHeadPortrait(), loginDto.getName()));
				getConfigure().saveUserId(loginDto.getUserId(),mMobile.getText().toString());
				getConfigure().saveUserHeadPortrait(loginDto.getHeadPortrait());
				getConfigure().saveUserNickName(loginDto.getName());
				GuiceContainer.get(Configure.class).setUserPwd(pwd);
				// status2 "1" and "2" map to saveMyInfo FALSE and TRUE, and status maps the doctor
				// flag the same way. Any other value leaves the stored flag unchanged.
				if (loginDto.getStatus2().equals("1")) {
					getConfigure().saveMyInfo(Configure.FALSE);
				} else if (loginDto.getStatus2().equals("2")){
					getConfigure().saveMyInfo(Configure.TRUE);
				}
				if (loginDto.getStatus().equals("1")) {
					getConfigure().saveDoctor("false");
				} else if (loginDto.getStatus().equals("2")){
					getConfigure().saveDoctor("true");
				}
				// Default settings are added only when the table has no rows, so repeat logins do
				// not add them twice.
				if(dao.getSum() == 0){
					dao.defaultAdd();
				}
				// When getNotDoctorStart is not 1, login goes on to MainActivity and closes
				// HomeActivity. When it is 1, the account screen is told to reload through the
				// "update_user_data" broadcast and is closed instead.
				if(ActivitiesManager.getInstance().getNotDoctorStart() != 1){
					startActivity(new Intent(LoginActivity.this,
							MainActivity.class));
					ActivitiesManager.getInstance().activityFinish(
							HomeActivity.class);
				}else{
					Intent intent = new Intent();
					 intent.setAction("update_user_data");  
					 sendBroadcast(intent); 
					ActivitiesManager.getInstance().activityFinish(
							AccountManagementActivity.class);
				}
				finish();
			}
			} else {
				Alert.show(LoginActivity.this, msg.obj.toString()); // 错误信息
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initView();
	}

	void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.login_title));
		TextView tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setText(getString(R.string.register));
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setOnClickListener(this);
		mMobile = (EditText) findViewById(R.id.mMobile);
		mMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		mPwd = (EditText) findViewById(R.id.mPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnFindPwd = (TextView) findViewById(R.id.btnFindPwd); // 忘记密码
		btnFindPwd.setText(Html.fromHtml("<u>"
				+ getString(R.string.login_rp_pwd) + "</u>"));
		btnFindPwd.setOnClickListener(this);
		mBody = (RelativeLayout) findViewById(R.id.body);
		controlKeyboardLayout(mBody, btnLogin);
		initAnimationNotStart();
	}

	/**
	 * Shared by the title back button and the system back key. When the screen was opened with an
	 * "is_guide" extra, HomeActivity is started before this screen closes.
	 */
	private void back() {
		if (getIntent().getStringExtra("is_guide") != null) {
			startActivity(new Intent(this, HomeActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Hides the soft keyboard when a touch reaches the activity without being consumed by a child
	 * view.
	 */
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
			back();
			break;
		case R.id.tvRests:// 注册
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		// Checks run in order: empty mobile, empty password, password under 6 characters, then
		// isPhoneNumber, and the first failure shows its alert. Every branch ends with break, so
		// this case never falls through into btnFindPwd.
		case R.id.btnLogin: // 登陆
			if (mMobile.getText().toString() != null
					&& !"".equals(mMobile.getText().toString())) {
				if (mPwd.getText().toString() != null
						&& !"".equals(mPwd.getText().toString())) {
					if (mPwd.getText().toString().length() < 6) {
						Alert.show(LoginActivity.this,
								getString(R.string.login_pwd_error));
						break;
					} else {
						CkNumberManager checkNumbers = GuiceContainer.get(CkNumberManager.class);
						if (checkNumbers.isPhoneNumber(mMobile.getText()
								.toString())) {
							this.startAnimation(); // 开始动画
							pwd = mPwd.getText().toString();
							this.getTaskManager().submit(
									new LoginTask(handler),
									mMobile.getText().toString(), pwd,JPushInterface.getRegistrationID(getApplicationContext()));
							break;
						} else {
							Alert.show(LoginActivity.this,
									getString(R.string.login_phone_error));
							break;
						}
					}
				} else {
					Alert.show(LoginActivity.this, getString(R.string.login_pwd_null));
					break;
				}
			} else {
				Alert.show(LoginActivity.this, getString(R.string.login_phone_null));
				break;
			}
		case R.id.btnFindPwd: // 忘记密码
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}
	}
	
	/**
	 * A global layout listener treats the soft keyboard as shown when the root view is more than
	 * 100 px taller than the bottom of the visible frame. It then scrolls root so scrollToView's
	 * bottom edge sits at that bottom. Example: root height 1920, visible bottom 1100, button top
	 * 1000 and height 150; the gap of 820 exceeds 100, so the scroll is 1000 + 150 - 1100 = 50.
	 * Otherwise the scroll resets to 0.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						root.getWindowVisibleDisplayFrame(rect);
						if (root.getRootView().getHeight() - rect.bottom > 100) {
							int[] location = new int[2];
							scrollToView.getLocationInWindow(location);
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							root.scrollTo(0, srollHeight);
						} else {
							root.scrollTo(0, 0);
						}
					}
				});
	}

}
