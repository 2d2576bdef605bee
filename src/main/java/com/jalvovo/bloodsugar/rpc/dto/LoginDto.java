/*
 * Holds the login response in a mutable bean with user id, name, head portrait and two status
 * strings. Both statuses stay text, so comparisons must use string values such as "1", not ints.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 登录返回. status/status2 "1"/"2".
 */
public class LoginDto {
	private String userId;
	private String name;
	private String headPortrait;
	private String status;
	private String status2;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus2() {
		return status2;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}
}
