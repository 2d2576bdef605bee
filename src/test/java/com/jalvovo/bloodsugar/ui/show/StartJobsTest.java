/*
 * Walks each start job from the launcher icon to the end screen and checks both what the app shows
 * and what it stores. Each test starts from a new install through the StartTestCase helpers
 * (launch, loginScreen, signedUp, fill). Results are read in three places: the next activity
 * started, the values Configure keeps, and the server's State (users, profiles, doctor bindings).
 * Calls must follow the screen order, and settle() is called after each tap that talks to the
 * server, before anything is read.
 */
package com.jalvovo.bloodsugar.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.introduction.IntroductionActivity;
import com.jalvovo.bloodsugar.ui.introduction.fragment.IntroductionFourFragment;
import com.jalvovo.bloodsugar.ui.introduction.fragment.IntroductionTowFragment;
import com.jalvovo.bloodsugar.ui.login.ForgetPwdActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.login.SetPwdActivity;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.register.ClauseWebActivity;
import com.jalvovo.bloodsugar.ui.register.RegisterActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.State;

/** One walk per start job, each from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends StartTestCase {

	/** MAIN-J1: a new install: the four pages swiped through; page 4's Login opens the login screen; the introduction is shown once. */
	@Test
	public void firstRunIntroduction() throws Exception {
		// On a new install the introduction opens on top of the start screen, which stays open
		// beneath it.
		HomeActivity start = launch();
		IntroductionActivity intro = openNext(start, IntroductionActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Moving to page 2 turns the second dot to the selected drawable and the first back to
		// normal. The second page's text is visible once later(500) has run.
		pager.setCurrentItem(1);
		later(500);
		assertEquals(R.drawable.introduction_first_select_pre, dot(intro.iv2));
		assertEquals(R.drawable.introduction_first_select_nor, dot(intro.iv1));
		assertEquals(View.VISIBLE, page(intro, IntroductionTowFragment.class).getView().findViewById(R.id.tv_text).getVisibility());
		// Pages 3 and 4 are set right away, with no wait, before the fourth dot is checked.
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		assertEquals(R.drawable.introduction_first_select_pre, dot(intro.iv4));

		// Login on page 4 opens the login screen with is_guide set to "true" and finishes the
		// introduction. isFirst() turns false, so the introduction is not shown again.
		page(intro, IntroductionFourFragment.class).getView().findViewById(R.id.login).performClick();
		Intent next = started(intro, LoginActivity.class);
		assertEquals("true", next.getStringExtra("is_guide"));
		assertTrue(intro.isFinishing());
		assertFalse(configure().isFirst());

		// Back from a guided login starts the start screen again, and the start screen is still
		// not finishing. A new launch then starts nothing, because the introduction was already
		// seen.
		LoginActivity login = open(LoginActivity.class, next);
		login.onBackPressed();
		started(login, HomeActivity.class);
		assertTrue(login.isFinishing());
		assertFalse(start.isFinishing());
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	/** MAIN-J2: a new install shows the introduction over the start screen; later starts offer Login and Register; a logged-in user goes to the main screen. */
	@Test
	public void startScreenRoutes() throws Exception {
		HomeActivity first = launch();
		started(first, IntroductionActivity.class);
		assertFalse(first.isFinishing());

		configure().markIntroductionSeen();
		HomeActivity start = launch();
		assertNull(shadowOf(start).getNextStartedActivity());
		click(start, R.id.login);
		// The start screen's own Login button sends no is_guide extra, unlike the introduction's.
		assertNull(started(start, LoginActivity.class).getStringExtra("is_guide"));
		click(start, R.id.register);
		started(start, RegisterActivity.class);
		assertFalse(start.isFinishing());

		// With a saved user id, the start screen goes straight to the main screen and finishes
		// itself. settle() lets the main screen select the health tab.
		configure().saveUserId(USER, "13700000001");
		HomeActivity again = launch();
		MainActivity main = openNext(again, MainActivity.class);
		assertTrue(again.isFinishing());
		settle();
		assertTrue(main.findViewById(R.id.btn_health).isSelected());
	}

	/** MAIN-J3: the seed user logs in from the start screen and lands on the main screen; the account is kept. */
	@Test
	public void logInWithPhone() throws Exception {
		LoginActivity login = loginScreen();
		// The seed account 10001 logs in. Both the login screen and the start screen finish.
		logIn(login, "13700000001", "123456");
		assertTrue(login.isFinishing());
		assertTrue(home.get().isFinishing());
		// Configure now keeps the id, the phone and the password as typed. The profile flag is
		// "true" and the doctor flag is "false" for this account.
		assertEquals("10001 13700000001 123456 true false", configure().getUserId() + " " + configure().getUserName()
				+ " " + configure().getUserPwd() + " " + configure().getMyInfo() + " " + configure().getUserDoctor());
		// The login is also recorded as the first entry of the saved member list.
		assertEquals("10001", login.getSPMembers().get(0).getUserId());
		MainActivity main = openNext(login, MainActivity.class);
		settle();
		assertTrue(main.findViewById(R.id.btn_health).isSelected());
	}

	/** MAIN-J4: forgotten password: the SMS code from the stand-in, a new password; the old one is refused, the new one logs in. */
	@Test
	public void resetForgottenPassword() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.btnFindPwd);
		ForgetPwdActivity forget = openNext(login, ForgetPwdActivity.class);
		type(forget, R.id.mMobile, "13700000001");
		click(forget, R.id.getCodeText);
		settle();
		// A successful code request shows register_get_code and disables the button. Its text ends
		// with the seconds sign, which shows a countdown has started.
		assertEquals(string(R.string.register_get_code), toast());
		assertFalse(forget.findViewById(R.id.getCodeText).isEnabled());
		assertTrue(text(forget, R.id.getCodeText).endsWith("秒"));
		type(forget, R.id.mCode, sms("13700000001", RESET));
		click(forget, R.id.btnNext);
		settle();
		SetPwdActivity set = openNext(forget, SetPwdActivity.class);
		type(set, R.id.mNewPwd, "654321");
		click(set, R.id.btnDone);
		settle();
		assertTrue(set.isFinishing());
		assertTrue(forget.isFinishing());

		// The same login screen is reused after the reset: the old password now gets -502 and the
		// new one logs in.
		logIn(login, "13700000001", "123456");
		assertEquals(string(R.string.rpc_login_502), toast());
		assertFalse(login.isFinishing());
		logIn(login, "13700000001", "654321");
		assertTrue(login.isFinishing());
		assertEquals("10001 654321", configure().getUserId() + " " + configure().getUserPwd());
		started(login, MainActivity.class);
	}

	/** MAIN-J5: a new install: page 4's Register, the terms page, the SMS code; a new account on the server, on to the profile form. */
	@Test
	public void registerNewAccount() throws Exception {
		// Registration starts from a new install, so it goes through the introduction. Page 4's
		// Register passes is_guide "true" on to the register screen.
		HomeActivity start = launch();
		IntroductionActivity intro = openNext(start, IntroductionActivity.class);
		((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(3);
		page(intro, IntroductionFourFragment.class).getView().findViewById(R.id.register).performClick();
		RegisterActivity register = openNext(intro, RegisterActivity.class);
		assertEquals("true", register.getIntent().getStringExtra("is_guide"));
		assertTrue(intro.isFinishing());

		// The terms link opens a web page for clause type 1. Its Back button returns to the
		// register screen.
		click(register, R.id.tv_clause);
		ClauseWebActivity terms = openNext(register, ClauseWebActivity.class);
		assertEquals("http://api.example/BloodSugarWebService_V4.1/wap/jsp/clause.html?type=1",
				shadowOf((WebView) terms.findViewById(R.id.mWeb)).getLastLoadedUrl());
		click(terms, R.id.btnBack);

		type(register, R.id.mUserName, "小雨");
		register(register, "13900000009", "abc123");
		assertEquals(string(R.string.register_get_code), toast());
		assertTrue(register.isFinishing());
		// The server keeps the typed nickname, and it stores the password as a value different
		// from the typed abc123. Configure keeps the new id and the typed password, with both
		// flags still "false".
		State.User user = server.state().userByLogin("13900000009", "1");
		assertEquals("小雨 e99a18c428cb38d5f260853678922e03", user.userName + " " + user.password);
		assertEquals(user.userId + " 13900000009 abc123 false false", configure().getUserId() + " "
				+ configure().getUserName() + " " + configure().getUserPwd() + " " + configure().getMyInfo() + " "
				+ configure().getUserDoctor());
		// A new account goes on to the profile form, and the show_activity extra is set.
		assertNotNull(started(register, SetInfoActivity.class).getStringExtra("show_activity"));
	}

	/** MAIN-J6: after sign-up the basic profile is filled in and stored on the server; the doctor choice follows. */
	@Test
	public void completeProfileAfterSignUp() throws Exception {
		SetInfoActivity form = signedUp("13900000009");
		fill(form);
		// fill() picks type 2, the second activity level and 1980-03-15, and the form shows them
		// in its rows. The area text is read back because fill() takes whatever area the popup
		// offers first.
		assertEquals("2型 " + string(R.string.my_info_tlnd_2) + " 1980-03-15", text(form, R.id.tv_type) + " "
				+ text(form, R.id.tv_tl) + " " + text(form, R.id.tv_berth));
		String area = text(form, R.id.tv_address);
		click(form, R.id.btn_ok);
		settle();
		assertTrue(form.isFinishing());
		State.Profile p = server.state().profile(configure().getUserId());
		// The server stores woman as sex 2, the height, the weight with one decimal, the birth
		// date, type 2 and activity 2, plus the area the form showed.
		assertEquals("2 160 52.5 1980-03-15 2 2 " + area, p.get("sex") + " " + p.get("height") + " " + p.get("weight")
				+ " " + p.get("birthDate") + " " + p.get("diabetesType") + " " + p.get("activity") + " " + p.get("area"));
		assertTrue(server.state().profileFilled(configure().getUserId()));
		assertEquals("true", configure().getMyInfo());
		// With the profile stored, the next screen is the doctor choice with the show_activity
		// extra set.
		assertNotNull(started(form, SelectDoctorActivity.class).getStringExtra("show_activity"));
	}

	/** DOC-11: after the profile the new user employs a recommended doctor and a nutritionist found by code; stored; on to the main screen. */
	@Test
	public void chooseDoctorAndNutritionistFirstTime() throws Exception {
		SetInfoActivity form = signedUp("13900000009");
		fill(form);
		click(form, R.id.btn_ok);
		settle();
		SelectDoctorActivity pick = openNext(form, SelectDoctorActivity.class);
		settle();
		ListView doctors = (ListView) pick.findViewById(R.id.list_doc);
		// The doctor list holds two entries, and the first one is the recommended doctor the test
		// then employs.
		assertEquals(2, doctors.getCount());
		Doctor recommended = (Doctor) doctors.getItemAtPosition(0);
		tap(doctors, 0);
		DoctorDetailActivity doctor = openNext(pick, DoctorDetailActivity.class);
		assertEquals(recommended.getDoctName(), text(doctor, R.id.mName));
		click(doctor, R.id.btn_employ);
		// Confirming the employ popup finishes the detail screen and returns to the choice screen.
		popup().findViewById(R.id.btn_submit).performClick();
		assertTrue(doctor.isFinishing());

		// The code 200802 is searched on the choice screen and opens the nutritionist's detail
		// screen directly.
		type(pick, R.id.et_groom_doc_code, "200802");
		click(pick, R.id.btn_search_groom_doc);
		settle();
		DoctorDetailActivity nutritionist = openNext(pick, DoctorDetailActivity.class);
		assertEquals("吴语桐", text(nutritionist, R.id.mName));
		click(nutritionist, R.id.btn_employ);
		popup().findViewById(R.id.btn_submit).performClick();

		click(pick, R.id.btn_submit);
		settle();
		assertTrue(pick.isFinishing());
		String userId = configure().getUserId();
		// After submitting, the server has binding "5" set to the recommended doctor's id and
		// binding "8" set to 8002. Configure marks the doctor as chosen.
		assertEquals(recommended.getDoctId() + " 8002", server.state().binding(userId, "5").doctId + " "
				+ server.state().binding(userId, "8").doctId);
		assertEquals("true", configure().getUserDoctor());
		// With the profile and doctor flags now true, the start screen coming back to the front
		// goes on to the main screen and finishes itself.
		HomeActivity start = backHome();
		openNext(start, MainActivity.class);
		assertTrue(start.isFinishing());
	}
}
