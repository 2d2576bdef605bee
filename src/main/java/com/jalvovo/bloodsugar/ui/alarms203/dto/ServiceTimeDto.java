/*
 * Mutable holder for one reminder time: an id, an integer key, a string value and a blood-type
 * code. The setters accept any value, and nothing ties the fields to one another.
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

/**
 * 提醒时间.
 */
public class ServiceTimeDto {
	private int id;
	private int key;
	private String value;
	private int bloodType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getBloodType() {
		return bloodType;
	}

	public void setBloodType(int bloodType) {
		this.bloodType = bloodType;
	}
}
