/*
 * Runs the account calls of RPCService end to end against StubServer, reached through the proxy
 * that ServerTestCase sets. Each call returns an android Message whose what is 1 on success and 0
 * on failure. On success obj holds the result; on failure it holds the app's error text. A
 * registration needs a verified SMS code first. verify requests a code, reads back the code the
 * server recorded for that mobile and type, and submits it. A password reset needs a fresh
 * verification under its own message type.
 */
package com.jalvovo.bloodsugar.rpc;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ServerTestCase;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.CheckMsgCode;
import com.jalvovo.bloodsugar.rpc.dto.LoginDto;
import com.jalvovo.bloodsugar.rpc.dto.MsgCode;
import com.jalvovo.bloodsugar.rpc.dto.Register;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SRV-1..3: the account calls through RPCService against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest extends ServerTestCase {

	private final RPCService rpc = GuiceContainer.get(RPCService.class);

	private void verify(String mobile, String msgType) throws Exception {
		MsgCode request = new MsgCode();
		request.setMobile(mobile);
		request.setMsgType(msgType);
		request.setUserType("1");
		assertEquals(1, rpc.getMsgCode(request).what);
		CheckMsgCode check = new CheckMsgCode();
		check.setMobile(mobile);
		check.setMsgType(msgType);
		// The code comes from the server's record, so the check passes only if the request above
		// reached the server with the same mobile and type.
		check.setMsgCode(server.state().sms().lastCode(mobile, msgType));
		assertEquals(1, rpc.checkMsgCode(check).what);
	}

	private Message register(String mobile, String password) throws Exception {
		Register register = new Register();
		register.setMobile(mobile);
		register.setPassword(password);
		register.setUserName("小王");
		return rpc.insertSysUser(register);
	}

	private static String text(int res) {
		return IApplication.getInstance().getString(res);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		verify("13800000011", "1");
		Message registered = register("13800000011", "secret1");
		assertEquals(1, registered.what);

		Message login = rpc.login("13800000011", "secret1", "udid");
		assertEquals(1, login.what);
		// The id returned by registration is the one login reports, which ties both calls to the
		// same account.
		assertEquals(registered.obj, ((LoginDto) login.obj).getUserId());

		Message wrong = rpc.login("13800000011", "secret2", "udid");
		assertEquals(0, wrong.what);
		// A wrong password fails with the text of rpc_login_502 from the app's resources.
		assertEquals(text(R.string.rpc_login_502), wrong.obj);

		// The mobile is already registered, so a second registration fails even with another
		// password.
		Message again = register("13800000011", "secret3");
		assertEquals(0, again.what);
		assertEquals(text(R.string.rpc_register_502), again.obj);
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		verify("13800000012", "1");
		register("13800000012", "old-pass");
		verify("13800000012", "6");
		Register reset = new Register();
		reset.setMobile("13800000012");
		reset.setUserType("1");
		reset.setPassword("new-pass");
		assertEquals(1, rpc.setPassword(reset).what);

		assertEquals(1, rpc.login("13800000012", "new-pass", "udid").what);
		// After the reset the old password no longer logs in.
		assertEquals(0, rpc.login("13800000012", "old-pass", "udid").what);
	}

	@Test
	public void savedProfileIsFoundAgain() throws Exception {
		verify("13800000013", "1");
		String userId = (String) register("13800000013", "pass13").obj;
		// Stores the user as logged in before the profile calls.
		GuiceContainer.get(Configure.class).saveUserId(userId, "13800000013");

		UserProfile profile = new UserProfile();
		profile.setUserId(userId);
		profile.setSex("2");
		profile.setBirthDate("1970-05-06");
		profile.setHeight("160");
		profile.setWeight("55");
		profile.setName("李梅");
		assertEquals(1, rpc.setRegisterInfo(profile).what);

		UserProfile change = new UserProfile();
		change.setUserId(userId);
		change.setHeight("162");
		// The change carries only the height. The lookup below finds name and weight kept from the
		// first save, so an update leaves unset fields as they were.
		assertEquals(1, rpc.updateUserProfile(change).what);

		Message found = rpc.findUserProfile(userId);
		assertEquals(1, found.what);
		UserProfile saved = (UserProfile) found.obj;
		assertEquals("李梅", saved.getName());
		assertEquals("162", saved.getHeight());
		assertEquals("55", saved.getWeight());
	}
}
