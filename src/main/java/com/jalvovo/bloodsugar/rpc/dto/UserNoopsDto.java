/*
 * Bundles several kinds of readings into one Serializable bean, each kind pairing one or two
 * numeric values with a time kept as a String whose format is never checked. Fields are primitives
 * and Strings with matching getters and setters, so an unset numeric reading reads back as 0 or
 * 0.0 and cannot be told apart from a real zero. Setting one reading never touches another, and no
 * call order is needed.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 设备统一数据
 * 
 */
public class UserNoopsDto implements Serializable{
	
	/**
	 * Fixed at 1 so Java serialization still accepts saved instances after a recompile; a field
	 * added later arrives at its default when old data is read, but changing a field's type makes
	 * reading old data fail.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 尿常规检测结果
	 */
	private int urineScore;

	/**
	 * 尿常规检测时间
	 */
	private String urineTime;

	/**
	 * 血糖检测类型
	 */
	private int bloodType;

	/**
	 * 血糖检测结果
	 */
	private double bloodVal;

	/**
	 * 血糖检测时间
	 */
	private String bloodTime;

	/**
	 * 血压收缩压检测结果
	 */
	private int highPressure;

	/**
	 * 血压舒张压检测结果
	 */
	private int lowPressure;

	/**
	 * 血压检测时间
	 */
	private String presTime;

	/**
	 * 体重检测结果
	 */
	private double weightVal;

	/**
	 * 体重脂肪率检测结果
	 */
	private int weightType;

	/**
	 * 体重检测时间
	 */
	private String wegithTime;

	/**
	 * 运动消耗热量
	 */
	private double calorie;

	/**
	 * 运动消耗时间
	 */
	private String moveTime;

	/**
	 * 血酮检测类型
	 */
	private int bloodGprsType;

	/**
	 * 血酮检测结果
	 */
	private double bloodGprsVal;
	
	/**
	 * 血酮检测时间
	 */
	private String bloodGprsTime;

	/**
	 * The accessors follow a different order from the field list; each reads or writes only its
	 * own field, with no range, null or unit check.
	 */
	public int getBloodGprsType() {
		return bloodGprsType;
	}

	public void setBloodGprsType(int bloodGprsType) {
		this.bloodGprsType = bloodGprsType;
	}

	public double getBloodGprsVal() {
		return bloodGprsVal;
	}

	public void setBloodGprsVal(double bloodGprsVal) {
		this.bloodGprsVal = bloodGprsVal;
	}

	public String getBloodGprsTime() {
		return bloodGprsTime;
	}

	public void setBloodGprsTime(String bloodGprsTime) {
		this.bloodGprsTime = bloodGprsTime;
	}

	public int getUrineScore() {
		return urineScore;
	}

	public void setUrineScore(int urineScore) {
		this.urineScore = urineScore;
	}
	
	public String getUrineTime() {
		return urineTime;
	}

	public void setUrineTime(String urineTime) {
		this.urineTime = urineTime;
	}

	public int getBloodType() {
		return bloodType;
	}

	public void setBloodType(int bloodType) {
		this.bloodType = bloodType;
	}

	public double getBloodVal() {
		return bloodVal;
	}

	public void setBloodVal(double bloodVal) {
		this.bloodVal = bloodVal;
	}

	public String getBloodTime() {
		return bloodTime;
	}

	public void setBloodTime(String bloodTime) {
		this.bloodTime = bloodTime;
	}

	public int getHighPressure() {
		return highPressure;
	}

	public void setHighPressure(int highPressure) {
		this.highPressure = highPressure;
	}

	public int getLowPressure() {
		return lowPressure;
	}

	public void setLowPressure(int lowPressure) {
		this.lowPressure = lowPressure;
	}

	public String getPresTime() {
		return presTime;
	}

	public void setPresTime(String presTime) {
		this.presTime = presTime;
	}

	public double getWeightVal() {
		return weightVal;
	}

	public void setWeightVal(double weightVal) {
		this.weightVal = weightVal;
	}

	public int getWeightType() {
		return weightType;
	}

	public void setWeightType(int weightType) {
		this.weightType = weightType;
	}

	/**
	 * The accessor names keep the field's spelling, so any mapping by bean property name must use
	 * wegithTime exactly as written.
	 */
	public String getWegithTime() {
		return wegithTime;
	}

	public void setWegithTime(String wegithTime) {
		this.wegithTime = wegithTime;
	}

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public String getMoveTime() {
		return moveTime;
	}

	public void setMoveTime(String moveTime) {
		this.moveTime = moveTime;
	}

	@Override
	public String toString() {
		// Concatenates all sixteen fields; a null time prints as the text null, and doubles use
		// Java's default form, so 5.6 prints as 5.6 and an unset value as 0.0.
		return "UserNoopsDto [urineScore=" + urineScore + ", urineTime="
				+ urineTime + ", bloodType=" + bloodType + ", bloodVal="
				+ bloodVal + ", bloodTime=" + bloodTime + ", highPressure="
				+ highPressure + ", lowPressure=" + lowPressure + ", presTime="
				+ presTime + ", weightVal=" + weightVal + ", weightType="
				+ weightType + ", wegithTime=" + wegithTime + ", calorie="
				+ calorie + ", moveTime=" + moveTime + ", bloodGprsType="
				+ bloodGprsType + ", bloodGprsVal=" + bloodGprsVal
				+ ", bloodGprsTime=" + bloodGprsTime + "]";
	}

}
