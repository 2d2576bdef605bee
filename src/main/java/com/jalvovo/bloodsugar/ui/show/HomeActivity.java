/*
 * Decides where the app starts and hosts Taobao sign-in. toMain runs in onCreate and again in
 * every onResume: if a user id is stored, it opens MainActivity and closes this page. So any
 * screen that saves a user id and then returns here ends in the main screen. The Taobao path keeps
 * the account details in fields and runs LoginThirdPartyTask. thirdPartyHandler then saves the
 * user and routes to profile setup, doctor choice, phone binding or the main screen.
 */
package com.jalvovo.bloodsugar.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.rpc.dto.ThirdPartyDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.introduction.IntroductionActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.login.TaoBaoLoginPhoneActivity;
import com.jalvovo.bloodsugar.ui.login.asynctask.LoginThirdPartyTask;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.register.RegisterActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import taobao.signin.TaobaoSignIn;

/**
 * 启动页。首次运行 → 引导页；已登录 → 主界面；否则可选 登录 / 注册 / 淘宝账号登录。
 * 注册、淘宝绑定、选医生等页面结束后回到这里，再次检查登录状态（onResume），已登录就进主界面。
 * 首次运行时本页留在引导页下面（引导页、登录页的返回都会回到启动页）。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Time of the last back press that showed the exit toast; it is 0 until then.
	 */
	private long cancelTime;

	/** 淘宝账号，登录结果回来后保存或转到绑定手机号 */
	private String nick, taobaoId, avatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// show_layout is set first, so a stored user never gets the home buttons inflated before
		// MainActivity opens.
		setContentView(R.layout.show_layout);
		if (toMain()) {
			return;
		}
		setContentView(R.layout.home_layout);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.btn_tao_bao).setOnClickListener(this);
		initAnimationNotStart();

		// The introduction opens on top of this page, so leaving it lands back here.
		if (getConfigure().isFirst()) {
			startActivity(new Intent(this, IntroductionActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration, binding and doctor screens return here after saving a user id; this check
		// then moves on to MainActivity.
		toMain();
	}

	/**
	 * 已登录（有 userId）时进主界面并关闭本页。
	 */
	private boolean toMain() {
		// A closing page reports true and starts nothing, so MainActivity is not launched a second
		// time.
		if (isFinishing()) {
			return true;
		}
		if (StringUtils.isNotEmpty(getConfigure().getUserId())) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_tao_bao:
			// The result arrives through the callback; cancelling leaves the page unchanged.
			TaobaoSignIn.signIn(this, new TaobaoSignIn.Callback() {
				@Override
				public void onSuccess(TaobaoSignIn.Result result) {
					loginThirdParty(result);
				}

				@Override
				public void onCancel() {
					// 用户取消了淘宝登录，留在本页
				}
			});
			break;
		}
	}

	private void loginThirdParty(TaobaoSignIn.Result result) {
		// The sign-in callback may arrive after the page has closed; in that case no task is sent.
		if (isFinishing()) {
			return;
		}
		// Kept in fields because thirdPartyHandler needs them to save the account or to open the
		// phone-binding screen.
		nick = result.getNick();
		taobaoId = result.getTaobaoId();
		avatarUrl = result.getAvatarUrl();
		startAnimation();
		// Task parameter order is taobaoId, nick, avatarUrl.
		getTaskManager().submit(new LoginThirdPartyTask(thirdPartyHandler),
				taobaoId, nick, avatarUrl);
	}

	/**
	 * what 1: 淘宝账号已绑定手机号，保存用户（同 TaoBaoLoginPwdActivity）后按资料/医生标记继续；
	 * what -301: 未绑定，去绑定手机号；其它显示错误文字。
	 */
	private Handler thirdPartyHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				ThirdPartyDto dto = (ThirdPartyDto) msg.obj;
				saveSPMember(getSPMembers(), new AccountManagementDto(dto.getUserId(),
						dto.getLoginId(), nick, avatarUrl, taobaoId,
						dto.getHeadPortrait(), dto.getName()));
				getConfigure().saveUserHeadPortrait(dto.getHeadPortrait());
				getConfigure().saveUserId(dto.getUserId(), dto.getLoginId());
				getConfigure().saveUserNickName(dto.getName());
				// Flag 1 means the profile is complete and status 1 means a doctor is chosen; any
				// other value stores the false markers.
				getConfigure().saveMyInfo(dto.getFlag() == 1 ? Configure.TRUE : Configure.FALSE);
				getConfigure().saveDoctor(dto.getStatus() == 1 ? "true" : "false");

				// Profile setup comes before doctor choice. When both are done, toMain finds the
				// new user id and opens MainActivity.
				if (dto.getFlag() != 1) {
					// 资料不全：先完善资料，之后回到本页再进主界面
					startActivity(new Intent(HomeActivity.this, SetInfoActivity.class));
				} else if (dto.getStatus() != 1) {
					startActivity(new Intent(HomeActivity.this, SelectDoctorActivity.class));
				} else {
					toMain();
				}
			} else if (msg.what == -301) {
				// The three Taobao values are passed along so the account can be bound to a phone
				// number on that screen.
				Intent intent = new Intent(HomeActivity.this, TaoBaoLoginPhoneActivity.class);
				intent.putExtra("nick", nick);
				intent.putExtra("taobaoId", taobaoId);
				intent.putExtra("avatarUrl", avatarUrl);
				startActivity(intent);
			} else {
				Alert.show(HomeActivity.this, msg.obj.toString());
			}
			return true;
		}
	});

	@Override
	public void onBackPressed() {
		// 同引导页：2 秒内按两次返回键退出
		if (System.currentTimeMillis() - cancelTime < 2000) {
			GuiceContainer.shutdown();
		} else {
			Toast.makeText(this, getString(R.string.main_exit),
					Toast.LENGTH_SHORT).show();
			cancelTime = System.currentTimeMillis();
		}
	}
}
