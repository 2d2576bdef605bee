/*
 * Key and value strings of one answer, unchecked and mutable, used as the elements of Remind's
 * list.
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

/**
 * 一道题的答案.
 */
public class RemindBean {
	private String key;
	private String value;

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
}
