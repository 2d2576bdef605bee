/*
 * Plain mutable holder for a reminder plan's id, name and content; the setters store values
 * unchecked, so either string may be null.
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

/**
 * 提醒方案（推荐 / 自定义）的一行.
 */
public class AlarmsTestTypeDto {
	private int id;
	private String name;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
