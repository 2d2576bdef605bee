/*
 * Holds one sport record as id, type, time, duration and calorie strings. The accessors keep the
 * lower-case m in their names, as in getmId, so the bean property names are mId, mType and so on.
 * getTitleTime derives a day string from mTime on each call.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 运动记录.
 */
public class SportDto {
	private String mId;
	private String mType;
	private String mTime;
	private String mDuration;
	private String calorie;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmDuration() {
		return mDuration;
	}

	public void setmDuration(String mDuration) {
		this.mDuration = mDuration;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	/**
	 * 标题日期: "" when mTime is empty, else the day part (AbDateUtil.normalTime with dateFormatYMD).
	 * Computed, there is no setter.
	 */
	public String getTitleTime() {
		// Computed from the current mTime on every call, so it follows later setmTime calls; mTime
		// must be in a form AbDateUtil.normalTime accepts.
		return StringUtils.isNotEmpty(mTime) ? AbDateUtil.normalTime(
				mTime, AbDateUtil.dateFormatYMD) : "";
	}
}
