/*
 * Holds a third-party login or bind result: user id, login id, name, head portrait and int flag
 * and status. Because flag and status are ints, a new instance holds 0 in both, which is a valid
 * value per the class comment, so an unset field reads the same as an explicit 0.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 第三方(淘宝)登录/绑定的返回; like LoginDto but flag/status are 0/1 numbers.
 */
public class ThirdPartyDto {
	private String userId;
	/** 绑定的手机号（登录账号）；淘宝账号直接登录时本地没有手机号，由它保存 */
	private String loginId;
	private String name;
	private String headPortrait;
	private int flag;
	private int status;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
