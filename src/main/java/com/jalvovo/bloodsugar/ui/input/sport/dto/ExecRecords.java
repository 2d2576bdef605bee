/*
 * Holds one day's band totals as plain ints, plus the date as text, behind getters and setters.
 * Numeric fields default to 0 and recordsTime to null until set. Unlike the other sport DTOs,
 * userId here is an int.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

/**
 * 手环一天的运动记录（0x07 / 0x08 帧），随 insertByList 的 erList 上传.
 */
public class ExecRecords {
	private int userId;
	/** 日期 "20yy-M-d" */
	private String recordsTime;
	private int steps;
	private int calorie;
	private int distance;
	/** 运动时长（分钟） */
	private int timeSum;
	private int finish;

	public ExecRecords() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(String recordsTime) {
		this.recordsTime = recordsTime;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getTimeSum() {
		return timeSum;
	}

	public void setTimeSum(int timeSum) {
		this.timeSum = timeSum;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}
}
