/*
 * Carries the mobile number, message type and code for one SMS-code check as plain strings;
 * nothing in this class checks that they are set or well formed.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 校验短信验证码的请求参数.
 */
public class CheckMsgCode {
	private String mobile;
	private String msgType;
	private String msgCode;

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

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}
}
