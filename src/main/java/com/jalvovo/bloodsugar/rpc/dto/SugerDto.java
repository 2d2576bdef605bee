/*
 * Models one blood sugar reading as strings: the value, a remark, entry type and time, an
 * exception flag, a before- or after-meal flag and a task state. It also holds ids for the record,
 * user and app authorization, plus normal, high and low reference values. Nothing here compares
 * bsValue to high or low; the limits are only stored. getTitleTime gives a title from the entry
 * time using the year-month-day format.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

/** 
 * @ClassName: SugerDto.java
 * 血糖Model
 */
public class SugerDto {
	// 血糖标志
	private String bsEntryFlag;// 试纸标识
	// 获取应用授权标识
	private String appAuthId;
	// 用户标识
	private String userId;
	// 血糖录入值
	private String bsValue;
	// 血糖情况说明
	private String remark;
	// 血糖录入标识
	private String bsEntryType;
	// 血糖录入时间
	private String bsEntryTime;
	// 异常标记
	private String exceptionFlag;
	//餐前餐后
	private String afterDinnerFlag;
	//任务完成状态
	private String state;

	// 血糖录入记录标识
	private String bsEntryId;
	// 血糖正常值
	private String normal;
	// 血糖上限值
	private String high;
	// 血糖下限值
	private String low;

	/**
	 * The before- or after-meal flag is stored as given, with no check against a fixed set of
	 * values.
	 */
	public String getAfterDinnerFlag() {
		return afterDinnerFlag;
	}

	public void setAfterDinnerFlag(String afterDinnerFlag) {
		this.afterDinnerFlag = afterDinnerFlag;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBsEntryFlag() {
		return bsEntryFlag;
	}

	public void setBsEntryFlag(String bsEntryFlag) {
		this.bsEntryFlag = bsEntryFlag;
	}

	public String getBsValue() {
		return bsValue;
	}

	public void setBsValue(String bsValue) {
		this.bsValue = bsValue;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBsEntryType() {
		return bsEntryType;
	}

	public void setBsEntryType(String bsEntryType) {
		this.bsEntryType = bsEntryType;
	}

	public String getBsEntryTime() {
		return bsEntryTime;
	}

	public void setBsEntryTime(String bsEntryTime) {
		this.bsEntryTime = bsEntryTime;
	}

	public String getAppAuthId() {
		return appAuthId;
	}

	public void setAppAuthId(String appAuthId) {
		this.appAuthId = appAuthId;
	}

	public String getExceptionFlag() {
		return exceptionFlag;
	}

	public void setExceptionFlag(String exceptionFlag) {
		this.exceptionFlag = exceptionFlag;
	}

	public String getBsEntryId() {
		return bsEntryId;
	}

	public void setBsEntryId(String bsEntryId) {
		this.bsEntryId = bsEntryId;
	}

	/**
	 * The reference values are kept as strings, so a caller that compares them with bsValue must
	 * parse both first.
	 */
	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	/**
	 * Omits afterDinnerFlag and state, so readings that differ only in those print identically.
	 */
	@Override
	public String toString() {
		return "SugerDto [userId=" + userId + ", bsEntryFlag=" + bsEntryFlag
				+ ", bsValue=" + bsValue + ", remark=" + remark
				+ ", bsEntryType=" + bsEntryType + ", bsEntryTime="
				+ bsEntryTime + ", appAuthId=" + appAuthId + ", exceptionFlag="
				+ exceptionFlag + ", bsEntryId=" + bsEntryId
				+ ", normal=" + normal + ", high=" + high + ", low=" + low
				+ "]";
	}

	/**
	 * Returns an empty string when StringUtils.isNotEmpty rejects bsEntryTime. Otherwise
	 * normalTime reformats the time with AbDateUtil.dateFormatYMD, the same rule PressuerDto
	 * applies to bpEntryTime.
	 */
	public String getTitleTime() {
		return 	StringUtils.isNotEmpty(bsEntryTime) ? AbDateUtil.normalTime(
				bsEntryTime, AbDateUtil.dateFormatYMD) : "";
	}

	
	

}
