/*
 * Plain bean for one movement row. CardSportActivity receives a list of these and hands it to its
 * record adapter.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

/**
 * 运动记录 (selectMovement).
 */
public class Movement {
	/**
	 * An int code, while the other three fields keep the server's text as Strings.
	 */
	private int mType;
	private String mTime;
	private String times;
	private String calorie;

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}
}
