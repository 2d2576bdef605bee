package com.jalvovo.bloodsugar.ui.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.amap.api.location.LocationManagerProxy;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.introduction.IntroductionActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.register.RegisterActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import taobao.signin.TaobaoSignIn;

/**
 * The start of the app: a new install, nobody logged in, the app started at the
 * manifest's launcher activity; a fresh stand-in server per test (accounts are made and changed).
 */
public abstract class StartTestCase extends DoctorTestCase {

	/** SMS code types: sign-up (the register screen's), password reset. */
	protected static final String SIGN_UP = RegisterActivity.MSG_TYPE, RESET = "6";

	/** The start screen as the last {@link #launch()} left it. */
	protected ActivityController<HomeActivity> home;

	/** Nobody is logged in on a new install. */
	@Override
	public void logIn() {
	}

	/** What a new process starts with: no screen opened from the account list, the shell's stand-ins as shipped. */
	@Before
	@After
	public void newProcess() {
		ActivitiesManager.getInstance().setNotDoctorStart(0);
		LocationManagerProxy.reset();
		TaobaoSignIn.setAccount(null);
	}

	protected static Configure configure() {
		return GuiceContainer.get(Configure.class);
	}

	/** The user taps the app's icon: the launcher intent of the package opens the start screen. */
	protected HomeActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
		home = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
		settle();
		return home.get();
	}

	/** The screens above the start screen have closed: it comes to the front again. */
	protected HomeActivity backHome() throws Exception {
		home.pause().stop().restart().resume();
		settle();
		return home.get();
	}

	/** The code the stand-in's SMS gateway sent to that phone last (its log line). */
	protected static String sms(String mobile, String msgType) {
		return server.state().sms().lastCode(mobile, msgType);
	}

	/** On the register screen: code asked for and typed, password and nick typed, register tapped. */
	protected static void register(RegisterActivity register, String mobile, String pwd) throws Exception {
		type(register, R.id.mMobile, mobile);
		click(register, R.id.getCodeText);
		settle();
		type(register, R.id.mCode, sms(mobile, SIGN_UP));
		type(register, R.id.mPwd, pwd);
		click(register, R.id.btnRegister);
		settle();
	}

	/** A second start (introduction seen), Register tapped, the phone signed up: the profile form it opens. */
	protected SetInfoActivity signedUp(String mobile) throws Exception {
		configure().markIntroductionSeen();
		HomeActivity start = launch();
		click(start, R.id.register);
		RegisterActivity register = openNext(start, RegisterActivity.class);
		register(register, mobile, "abc123");
		return openNext(register, SetInfoActivity.class);
	}

	/** A second start (introduction seen), Login tapped: the login screen. */
	protected LoginActivity loginScreen() throws Exception {
		configure().markIntroductionSeen();
		HomeActivity start = launch();
		click(start, R.id.login);
		return openNext(start, LoginActivity.class);
	}

	protected static void logIn(LoginActivity login, String mobile, String pwd) throws Exception {
		type(login, R.id.mMobile, mobile);
		type(login, R.id.mPwd, pwd);
		click(login, R.id.btnLogin);
		settle();
	}

	/** The page fragment of that kind in the introduction's pager. */
	protected static <T extends Fragment> T page(IntroductionActivity intro, Class<T> kind) {
		for (Fragment f : intro.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return kind.cast(f);
			}
		}
		throw new AssertionError("no page " + kind.getSimpleName());
	}

	/** The drawable a page dot shows. */
	protected static int dot(ImageView dot) {
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	/** Picks the option of the single-choice popup the row opens. */
	protected static void choose(Activity form, int row, int option) {
		click(form, row);
		View choice = popup();
		((RadioGroup) choice.findViewById(R.id.rg)).check(option);
		choice.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The profile form filled in: woman, 160 cm, 52.5 kg, born 1980-03-15, 2型, the second activity level, the area offered first. */
	protected static void fill(SetInfoActivity form) {
		click(form, R.id.btn_woman);
		type(form, R.id.et_height, "160");
		type(form, R.id.et_weight, "52.5");
		click(form, R.id.tv_berth);
		pick(1980 - 1900, 2, 14);
		choose(form, R.id.tv_type, R.id.my_info_tlblx_2);
		choose(form, R.id.tv_tl, R.id.qdhd);
		click(form, R.id.tv_address);
		popup().findViewById(R.id.button_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
