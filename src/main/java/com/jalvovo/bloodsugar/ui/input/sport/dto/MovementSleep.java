/*
 * Serializable holder for one sleep and movement record tied to a user: sleep quality, a sleep or
 * in-bed flag, a data index, the time text the band recorded, plus calories, step count and
 * distance. Every accessor reads or writes its field directly with no checks or conversion, so
 * ranges and units are whatever the caller supplies. toString prints every field for logging.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

import java.io.Serializable;

/**
 * @ClassName:MovementSleep
 * @Description: 睡眠信息
 */
public class MovementSleep implements Serializable{

	/**
	 * Fixed explicitly, so Java serialization compares this number instead of one computed from
	 * the class shape; an incompatible field change needs it raised by hand.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unset ints and doubles stay 0, and ringTime stays null until a setter runs.
	 */
	private int userId;
	/** 睡眠质量 **/
	private int sleepQuality;
	/** 睡眠/在床标识 **/
	private int msFlag;
	/** 数据索引 **/
	private int dataIndex;
	/** 手环记录睡眠时间 **/
	private String ringTime;
	/** 卡路里 **/
	private double calorie;
    /** 步数 **/
	private int stepNumber;
    /** 距离 **/
	private double distance;
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getSleepQuality() {
		return sleepQuality;
	}
	public void setSleepQuality(int sleepQuality) {
		this.sleepQuality = sleepQuality;
	}
	public int getMsFlag() {
		return msFlag;
	}
	public void setMsFlag(int msFlag) {
		this.msFlag = msFlag;
	}
	public int getDataIndex() {
		return dataIndex;
	}
	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}
	public String getRingTime() {
		return ringTime;
	}
	public void setRingTime(String ringTime) {
		this.ringTime = ringTime;
	}
	public double getCalorie() {
		return calorie;
	}
	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}
	public int getStepNumber() {
		return stepNumber;
	}
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	@Override
	public String toString() {
		// A ringTime that was never set appears as the text null.
		return "MovementSleep [userId=" + userId + ", sleepQuality="
				+ sleepQuality + ", msFlag=" + msFlag + ", dataIndex="
				+ dataIndex + ", ringTime=" + ringTime + ", calorie=" + calorie
				+ ", stepNumber=" + stepNumber + ", distance=" + distance + "]";
	}
	
	
	
}
