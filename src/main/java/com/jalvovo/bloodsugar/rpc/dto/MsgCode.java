/*
 * Holds the request for an SMS code: mobile number, message type and user type, all plain strings
 * with no format check on the number.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 获取短信验证码的请求参数.
 */
public class MsgCode {
	private String mobile;
	private String msgType;
	private String userType;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
