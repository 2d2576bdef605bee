/*
 * Holds one step record, with date, steps, distance and calorie kept as text and timeSum as an
 * int. timeSum reads 0 until it is set, while the String fields read null.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

/**
 * 计步记录.
 */
public class SportRecordDto {
	private String recordsTime;
	private String steps;
	private String distance;
	private String calorie;
	private int timeSum;

	public String getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(String recordsTime) {
		this.recordsTime = recordsTime;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public int getTimeSum() {
		return timeSum;
	}

	public void setTimeSum(int timeSum) {
		this.timeSum = timeSum;
	}
}
