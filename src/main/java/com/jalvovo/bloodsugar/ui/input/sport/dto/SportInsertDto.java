/*
 * Carries the step-entry request fields, all as Strings. Numbers are passed as text, and any field
 * not set stays null because there is no constructor that fills them.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

/**
 * 计步录入的请求参数.
 */
public class SportInsertDto {
	private String userId;
	private String distance;
	private String calorie;
	private String steps;
	private String recordsTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(String recordsTime) {
		this.recordsTime = recordsTime;
	}
}
