/*
 * Holds the consultation page header in a mutable bean: head portrait, user name, days left,
 * expiration date and online state, all strings. daysNumber needs parsing before any arithmetic,
 * and online is text rather than a boolean, so checks on it must compare strings.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 咨询页头部: the doctor and the days left (integer text).
 */
public class messRechargeUser {
	private String headPortrait;
	private String userName;
	private String daysNumber;
	private String expirationDate;
	private String online;

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDaysNumber() {
		return daysNumber;
	}

	public void setDaysNumber(String daysNumber) {
		this.daysNumber = daysNumber;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}
}
