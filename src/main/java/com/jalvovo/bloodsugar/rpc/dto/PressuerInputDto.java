/*
 * Carries the fields for submitting a blood pressure reading, all as strings. It matches
 * PressuerDto except that it has no record id and no entry flag.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/** 
 * @ClassName: PressuerInputDto.java
 * 血压记录提交Model
 */
public class PressuerInputDto {
	// 获取应用授权标识
	private String appAuthId;
	// 用户标识
	private String userId;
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
	/**
	 * The field name starts with a capital letter, so the setter assigns it without this. The
	 * getter and setter still expose the property under the name exceptionFlag.
	 */
	private String ExceptionFlag;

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
		return ExceptionFlag;
	}

	/**
	 * The parameter name differs from the field only in case, so the assignment reaches the field
	 * directly.
	 */
	public void setExceptionFlag(String exceptionFlag) {
		ExceptionFlag = exceptionFlag;
	}

}
