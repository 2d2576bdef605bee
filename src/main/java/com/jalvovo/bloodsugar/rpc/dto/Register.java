/*
 * Holds the mobile, password, user type and user name strings for a request; nothing here trims,
 * encodes or checks them, so values go out exactly as set.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 注册/设置密码的请求参数 (password in plain text).
 */
public class Register {
	private String mobile;
	private String password;
	private String userType;
	private String userName;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
