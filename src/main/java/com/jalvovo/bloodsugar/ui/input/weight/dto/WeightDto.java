/*
 * Bean for one weight record: eleven stored fields, each set and read as is, plus getTitleTime,
 * which derives a day-only title from recordsTime on every call instead of storing one.
 */
package com.jalvovo.bloodsugar.ui.input.weight.dto;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 体重记录.
 */
public class WeightDto {
	/**
	 * The record id is a String while userId is an int, so an unset id reads null but an unset
	 * userId reads 0.
	 */
	private String weightRecordsId;
	private int userId;
	private double weight;
	private double bmi;
	private double fatRate;
	private double muscleRate;
	private double waterContent;
	private double bone;
	/**
	 * calorie is an int, unlike the double measures around it, so only whole values can be stored.
	 */
	private int calorie;
	private String recordsTime;
	/**
	 * bwrEntryTime is separate from recordsTime, and getTitleTime never reads it.
	 */
	private String bwrEntryTime;

	public String getWeightRecordsId() {
		return weightRecordsId;
	}

	public void setWeightRecordsId(String weightRecordsId) {
		this.weightRecordsId = weightRecordsId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public double getFatRate() {
		return fatRate;
	}

	public void setFatRate(double fatRate) {
		this.fatRate = fatRate;
	}

	public double getMuscleRate() {
		return muscleRate;
	}

	public void setMuscleRate(double muscleRate) {
		this.muscleRate = muscleRate;
	}

	public double getWaterContent() {
		return waterContent;
	}

	public void setWaterContent(double waterContent) {
		this.waterContent = waterContent;
	}

	public double getBone() {
		return bone;
	}

	public void setBone(double bone) {
		this.bone = bone;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(String recordsTime) {
		this.recordsTime = recordsTime;
	}

	public String getBwrEntryTime() {
		return bwrEntryTime;
	}

	public void setBwrEntryTime(String bwrEntryTime) {
		this.bwrEntryTime = bwrEntryTime;
	}

	/**
	 * 标题日期: "" when recordsTime is empty, else the day part (AbDateUtil.normalTime with dateFormatYMD).
	 * Computed, there is no setter.
	 */
	public String getTitleTime() {
		// The title is not cached, so a later setRecordsTime shows in the next call's result.
		return StringUtils.isNotEmpty(recordsTime) ? AbDateUtil.normalTime(
				recordsTime, AbDateUtil.dateFormatYMD) : "";
	}
}
