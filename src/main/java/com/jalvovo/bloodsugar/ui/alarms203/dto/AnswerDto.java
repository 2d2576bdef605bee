/*
 * Plain mutable holder of a key, a value and an int flag for one question; the fields start as
 * null, null and 0 until set.
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

/**
 * 提醒问卷题目.
 */
public class AnswerDto {
	private String key;
	private String value;
	private int flag;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
