/*
 * Holds one recharge record in a mutable bean whose seven fields are all strings with plain
 * accessors; no field is parsed or checked against the listed codes. The one derived value,
 * getTitleTime, reformats createTime into a day string for a title, so createTime must be in a
 * form AbDateUtil.normalTime accepts.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 充值记录. userType "5" doctor, "8" nutritionist, "9" both; flag "0"/"1".
 */
public class LastRechargeUser {
	private String createTime;
	private String dayNumber;
	private String flag;
	private String loginId;
	private String money;
	private String orderNo;
	private String userType;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(String dayNumber) {
		this.dayNumber = dayNumber;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * 标题日期: "" when createTime is empty, else the day part (AbDateUtil.normalTime with dateFormatYMD).
	 * Computed, there is no setter.
	 */
	public String getTitleTime() {
		// The value is formatted again on each call and never cached, so a later setCreateTime
		// changes the next result.
		return StringUtils.isNotEmpty(createTime) ? AbDateUtil.normalTime(
				createTime, AbDateUtil.dateFormatYMD) : "";
	}
}
