/*
 * Checks the validation messages and server error codes on the start screens, in the order each
 * screen applies them. Every test drives a real screen through the launcher path from
 * StartTestCase. It taps a button through tapped() and compares the toast with a string resource.
 * Where a check should stop the flow, the test also asserts that the screen is still open, that no
 * account id was stored, or that no next activity was started.
 */
package com.jalvovo.bloodsugar.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.Register;
import com.jalvovo.bloodsugar.ui.introduction.IntroductionActivity;
import com.jalvovo.bloodsugar.ui.login.ForgetPwdActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.login.SetPwdActivity;
import com.jalvovo.bloodsugar.ui.register.RegisterActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks and server codes the start jobs rest on: each message in the order the screens test. */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest extends StartTestCase {

	/** Taps the button and returns the message shown (after the server's answer, if one was asked). */
	private static String tapped(Activity screen, int button) throws Exception {
		// The click may start a server call, and its answer decides the message. settle() runs
		// before the toast is read, so the toast comes from the answer and not from the moment of
		// the tap.
		click(screen, button);
		settle();
		return toast();
	}

	/** Back on the introduction and the start screen: the first press warns, a second one within 2 s closes the app. */
	@Test
	public void backTwiceToLeave() throws Exception {
		// A new install goes from the launcher straight to the introduction, so its first Back
		// press is the one that should warn.
		HomeActivity start = launch();
		IntroductionActivity intro = openNext(start, IntroductionActivity.class);
		intro.onBackPressed();
		assertEquals(string(R.string.main_exit), toast());
		assertFalse(intro.isFinishing());
		intro.onBackPressed();
		// The second Back press finishes both the introduction and the start screen beneath it,
		// which closes the whole app, not just the top screen.
		assertTrue(intro.isFinishing());
		assertTrue(start.isFinishing());

		// A fresh launch shows that the start screen applies the same first-press warning on its
		// own.
		HomeActivity again = launch();
		again.onBackPressed();
		assertEquals(string(R.string.main_exit), toast());
		assertFalse(again.isFinishing());
	}

	/** Login: phone, password, its length, the phone's form, then the server's -502; Back without the guide only closes. */
	@Test
	public void loginChecks() throws Exception {
		LoginActivity login = loginScreen();
		// The fields are left empty on purpose, so the first check to fire is the empty phone.
		assertEquals(string(R.string.login_phone_null), tapped(login, R.id.btnLogin));
		type(login, R.id.mMobile, "13700000001");
		assertEquals(string(R.string.login_pwd_null), tapped(login, R.id.btnLogin));
		type(login, R.id.mPwd, "12345");
		assertEquals(string(R.string.login_pwd_error), tapped(login, R.id.btnLogin));
		// The phone starts with 2 and the password now has six characters, which shows that the
		// phone's form is checked only after the password length has passed.
		type(login, R.id.mMobile, "23700000001");
		type(login, R.id.mPwd, "123456");
		assertEquals(string(R.string.login_phone_error), tapped(login, R.id.btnLogin));
		// The seed phone with the wrong password, and an unknown phone with a valid-looking
		// password, both get the same -502 message. No user id is saved in either case.
		logIn(login, "13700000001", "000000");
		assertEquals(string(R.string.rpc_login_502), toast());
		logIn(login, "13900000009", "123456");
		assertEquals(string(R.string.rpc_login_502), toast());
		assertFalse(login.isFinishing());
		assertNull(configure().getUserId());

		// This login screen was opened without the is_guide extra, so Back only finishes it and
		// starts nothing, unlike the guided login in StartJobsTest.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Password reset: the code request, the code check (format, wrong, expired), the new password. */
	@Test
	public void resetChecks() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.btnFindPwd);
		ForgetPwdActivity forget = openNext(login, ForgetPwdActivity.class);
		// The code button has its own checks: empty phone, then a ten-digit phone, then an
		// unregistered phone that the server refuses with -202.
		assertEquals(string(R.string.register_phone_null), tapped(forget, R.id.getCodeText));
		type(forget, R.id.mMobile, "1370000000");
		assertEquals(string(R.string.register_phone_sub_error), tapped(forget, R.id.getCodeText));
		type(forget, R.id.mMobile, "13900000009");
		assertEquals(string(R.string.rpc_get_msg_code_202), tapped(forget, R.id.getCodeText));
		// After a refused request the code button stays enabled, so no countdown starts, unlike
		// the successful request in resetForgottenPassword.
		assertTrue(forget.findViewById(R.id.getCodeText).isEnabled());

		type(forget, R.id.mMobile, "");
		// The Next button uses the login screen's empty-phone string, not the register one. Its
		// order is empty phone, empty code, then phone length, as the next three taps show.
		assertEquals(string(R.string.login_phone_null), tapped(forget, R.id.btnNext));
		type(forget, R.id.mMobile, "13700000001");
		assertEquals(string(R.string.register_code_null), tapped(forget, R.id.btnNext));
		type(forget, R.id.mMobile, "1370000000");
		type(forget, R.id.mCode, "1234");
		assertEquals(string(R.string.register_phone_sub_error), tapped(forget, R.id.btnNext));
		type(forget, R.id.mMobile, "13700000001");
		type(forget, R.id.mCode, "12");
		// A two-digit code gets the -501 message before anything moves on.
		assertEquals(string(R.string.rpc_check_msg_501), tapped(forget, R.id.btnNext));
		click(forget, R.id.getCodeText);
		settle();
		String code = sms("13700000001", RESET);
		// The typed code is made to differ from the one the server sent: if the real code is
		// 111111 the test types 222222, otherwise 111111. This makes sure the -501 case is a real
		// mismatch.
		type(forget, R.id.mCode, code.equals("111111") ? "222222" : "111111");
		assertEquals(string(R.string.rpc_check_msg_501), tapped(forget, R.id.btnNext));
		// The right code, checked only after serverLater(601), is refused with -505, the expired
		// case named in the method's doc. No password screen is started.
		serverLater(601);
		type(forget, R.id.mCode, code);
		assertEquals(string(R.string.rpc_check_msg_505), tapped(forget, R.id.btnNext));
		assertNull(shadowOf(forget).getNextStartedActivity());

		// SetPwdActivity is opened directly with the mobile extra, which skips the code step so
		// its own checks can be tested alone.
		SetPwdActivity set = open(SetPwdActivity.class, intent(SetPwdActivity.class).putExtra("mobile", "13700000001"));
		assertEquals(string(R.string.set_pwd_null), tapped(set, R.id.btnDone));
		// Three spaces get the same message as an empty field, so blank input counts as empty.
		type(set, R.id.mNewPwd, "   ");
		assertEquals(string(R.string.set_pwd_null), tapped(set, R.id.btnDone));
		type(set, R.id.mNewPwd, "12345");
		assertEquals(string(R.string.login_pwd_error), tapped(set, R.id.btnDone));
		assertFalse(set.isFinishing());
	}

	/** Register: the code request (-201 phone registered), each field in order, a wrong code, the phone registered meanwhile (-502). */
	@Test
	public void registerChecks() throws Exception {
		// With the introduction marked as seen, launch() stays on the start screen and shows its
		// Register button.
		configure().markIntroductionSeen();
		HomeActivity start = launch();
		click(start, R.id.register);
		RegisterActivity register = openNext(start, RegisterActivity.class);
		assertEquals(string(R.string.register_phone_null), tapped(register, R.id.getCodeText));
		type(register, R.id.mMobile, "139000000");
		assertEquals(string(R.string.register_phone_sub_error), tapped(register, R.id.getCodeText));
		type(register, R.id.mMobile, "13700000001");
		// 13700000001 is the seed account, so the code request is refused with -201 and the button
		// stays enabled.
		assertEquals(string(R.string.rpc_get_msg_code_201), tapped(register, R.id.getCodeText));
		assertTrue(register.findViewById(R.id.getCodeText).isEnabled());

		type(register, R.id.mMobile, "");
		assertEquals(string(R.string.register_phone_null), tapped(register, R.id.btnRegister));
		type(register, R.id.mMobile, "139000000");
		assertEquals(string(R.string.register_phone_sub_error), tapped(register, R.id.btnRegister));
		type(register, R.id.mMobile, "13900000009");
		assertEquals(string(R.string.register_code_null), tapped(register, R.id.btnRegister));
		type(register, R.id.mCode, "12");
		// A two-digit code is refused with -501 before the password is looked at. With the
		// four-digit 1234 the flow moves on to the password checks. A valid password then sends
		// the wrong code and gets -501 again.
		assertEquals(string(R.string.rpc_check_msg_501), tapped(register, R.id.btnRegister));
		type(register, R.id.mCode, "1234");
		assertEquals(string(R.string.login_pwd_null), tapped(register, R.id.btnRegister));
		type(register, R.id.mPwd, "12345");
		assertEquals(string(R.string.login_pwd_error), tapped(register, R.id.btnRegister));
		type(register, R.id.mPwd, "abc123");
		assertEquals(string(R.string.rpc_check_msg_501), tapped(register, R.id.btnRegister));

		click(register, R.id.getCodeText);
		settle();
		// Once a real code has been sent, the same phone is registered directly through
		// RPCService. The screen's register call then meets an existing account and gets -502, and
		// no user id is stored.
		Register other = new Register();
		other.setMobile("13900000009");
		other.setPassword("zzz999");
		assertEquals(1, GuiceContainer.get(RPCService.class).insertSysUser(other).what);
		type(register, R.id.mCode, sms("13900000009", SIGN_UP));
		assertEquals(string(R.string.rpc_register_502), tapped(register, R.id.btnRegister));
		assertFalse(register.isFinishing());
		assertNull(configure().getUserId());

		register.onBackPressed();
		assertTrue(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** The profile form after sign-up: each check in order, type 3 refused for men; nothing is sent; Back returns to the start screen. */
	@Test
	public void profileChecks() throws Exception {
		// signedUp() leaves a registered and stored user on the profile form, so the test can call
		// profileFilled() on that id later.
		SetInfoActivity form = signedUp("13900000009");
		assertEquals(string(R.string.my_info_height_hint), tapped(form, R.id.btn_ok));
		// 19 and 281 are refused and 280 is accepted, which shows the height bounds. The weight
		// checks below refuse 2.4, 300.1 and a lone dot.
		type(form, R.id.et_height, "19");
		assertEquals(string(R.string.my_info_height_error), tapped(form, R.id.btn_ok));
		type(form, R.id.et_height, "281");
		assertEquals(string(R.string.my_info_height_error), tapped(form, R.id.btn_ok));
		type(form, R.id.et_height, "280");
		assertEquals(string(R.string.my_info_weight_hint), tapped(form, R.id.btn_ok));
		type(form, R.id.et_weight, "2.4");
		assertEquals(string(R.string.my_info_weight_error), tapped(form, R.id.btn_ok));
		type(form, R.id.et_weight, "300.1");
		assertEquals(string(R.string.my_info_weight_error), tapped(form, R.id.btn_ok));
		type(form, R.id.et_weight, ".");
		assertEquals(string(R.string.my_info_weight_error), tapped(form, R.id.btn_ok));
		// 52.57 reads back as 52.5, so the field keeps one decimal place while typing. The form
		// then moves on to the missing-birth check.
		type(form, R.id.et_weight, "52.57");
		assertEquals("52.5", text(form, R.id.et_weight));
		assertEquals(string(R.string.set_info_berth_null), tapped(form, R.id.btn_ok));
		Calendar today = Calendar.getInstance();
		click(form, R.id.tv_berth);
		// A date built from today's calendar fields is refused with the birth hint. The later
		// pick(1980 - 1900, 2, 14) is accepted.
		pick(today.get(Calendar.YEAR) - 1900, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) - 1);
		assertEquals(string(R.string.my_info_birth_hint), tapped(form, R.id.btn_ok));
		click(form, R.id.tv_berth);
		pick(1980 - 1900, 2, 14);
		assertEquals(string(R.string.set_info_mold_null), tapped(form, R.id.btn_ok));

		click(form, R.id.btn_woman);
		choose(form, R.id.tv_type, R.id.my_info_tlblx_3);
		assertEquals(string(R.string.my_info_tlblx_3), text(form, R.id.tv_type));
		// Diabetes type 3 is cleared when the sex changes to man, and the form counts the type as
		// missing again. Switching back to woman brings the same choice back.
		click(form, R.id.btn_man);
		assertEquals("", text(form, R.id.tv_type));
		assertEquals(string(R.string.set_info_mold_null), tapped(form, R.id.btn_ok));
		click(form, R.id.btn_woman);
		assertEquals(string(R.string.my_info_tlblx_3), text(form, R.id.tv_type));
		assertEquals(string(R.string.set_info_activity_null), tapped(form, R.id.btn_ok));
		choose(form, R.id.tv_tl, R.id.qdhd);
		assertEquals(string(R.string.set_info_address_null), tapped(form, R.id.btn_ok));
		// The profile form has failed at the empty address, so nothing has reached the server: the
		// profile is not filled and no next screen was started.
		assertFalse(server.state().profileFilled(configure().getUserId()));
		assertNull(shadowOf(form).getNextStartedActivity());

		form.onBackPressed();
		assertTrue(form.isFinishing());
		// Back from the profile form starts the start screen again, as well as finishing the form.
		started(form, HomeActivity.class);
	}
}
