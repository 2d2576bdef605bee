/*
 * Models one stored blood pressure reading as strings: high and low pressure, heart rate,
 * measurement type and time, remark and exception flag, plus an entry flag and ids for the record,
 * user and app authorization. Values are not parsed, so numbers stay in the text form they arrive
 * in. getTitleTime turns the measurement time into a title using the year-month-day format.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

/** 
 * @ClassName: PressuerDto.java
 * 血压Model
 */
public class PressuerDto {
	// 血压标志
	private String bpEntryFlag;// 多点标识
	// 获取应用授权标识
	private String appAuthId;
	// 用户标识
	private String userId;
	// 记录标识
	private String bpEntryId;
	// 血压收缩压(高压)
	private String highPressure;
	// 血压舒张压(低压))
	private String lowPressure;
	// 动态血压心率
	private String heartRate;
	// 测量类型
	private String bpEntryType;
	// 测量时间
	private String bpEntryTime;
	// 情况说明
	private String remark;
	// 异常标记
	private String exceptionFlag;

	public String getBpEntryFlag() {
		return bpEntryFlag;
	}

	public void setBpEntryFlag(String bpEntryFlag) {
		this.bpEntryFlag = bpEntryFlag;
	}

	public String getAppAuthId() {
		return appAuthId;
	}

	public void setAppAuthId(String appAuthId) {
		this.appAuthId = appAuthId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHighPressure() {
		return highPressure;
	}

	public void setHighPressure(String highPressure) {
		this.highPressure = highPressure;
	}

	public String getLowPressure() {
		return lowPressure;
	}

	public void setLowPressure(String lowPressure) {
		this.lowPressure = lowPressure;
	}

	public String getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

	public String getBpEntryType() {
		return bpEntryType;
	}

	public void setBpEntryType(String bpEntryType) {
		this.bpEntryType = bpEntryType;
	}

	/**
	 * Returns the raw time string, while getTitleTime returns the same value reformatted.
	 */
	public String getBpEntryTime() {
		return bpEntryTime;
	}

	public void setBpEntryTime(String bpEntryTime) {
		this.bpEntryTime = bpEntryTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExceptionFlag() {
		return exceptionFlag;
	}

	public void setExceptionFlag(String exceptionFlag) {
		this.exceptionFlag = exceptionFlag;
	}

	public String getBpEntryId() {
		return bpEntryId;
	}

	public void setBpEntryId(String bpEntryId) {
		this.bpEntryId = bpEntryId;
	}

	/**
	 * Leaves out bpEntryFlag and appAuthId, so two readings that differ only in those print the
	 * same text.
	 */
	@Override
	public String toString() {
		return "PressuerDto [userId=" + userId + ", bpEntryId=" + bpEntryId
				+ ", highPressure=" + highPressure + ", lowPressure="
				+ lowPressure + ", heartRate=" + heartRate + ", bpEntryType="
				+ bpEntryType + ", bpEntryTime=" + bpEntryTime + ", remark="
				+ remark + ", exceptionFlag=" + exceptionFlag + "]";
	}

	/**
	 * Returns an empty string when StringUtils.isNotEmpty rejects bpEntryTime, so normalTime is
	 * only called with a non-empty time. Otherwise it reformats the time with
	 * AbDateUtil.dateFormatYMD.
	 */
	public String getTitleTime() {
		return 	StringUtils.isNotEmpty(bpEntryTime) ? AbDateUtil.normalTime(
				bpEntryTime, AbDateUtil.dateFormatYMD) : "";
	}

}
