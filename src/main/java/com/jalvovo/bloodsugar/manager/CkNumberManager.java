package com.jalvovo.bloodsugar.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 号码/验证码校验, 设备标识
 */
public class CkNumberManager {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

	/** Preference file and key of the generated id */
	private static final String PREFS = "device_id";

	private static final String KEY_SOLE = "sole_know";

	/** ANDROID_ID value shared by many devices of one old Android release; not usable as an id */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	public CkNumberManager() {
	}

	/** 手机号: 11 digits starting with 1 */
	public boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/** 短信验证码: 4 to 6 digits */
	public boolean isCode(String s) {
		return s != null && CODE.matcher(s).matches();
	}

	/**
	 * 设备唯一标识: ANDROID_ID, or else a UUID generated once and kept in preferences.
	 */
	public synchronized String getDeviceId() {
		Context ctx = IApplication.getInstance();
		if (ctx == null) {
			return "";
		}
		String id = null;
		try {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (RuntimeException e) {
			Logger.e(e);
		}
		if (id != null && id.length() > 0 && !BAD_ANDROID_ID.equals(id)) {
			return id;
		}
		SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = sp.getString(KEY_SOLE, null);
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY_SOLE, id).commit();
		}
		return id;
	}
}
