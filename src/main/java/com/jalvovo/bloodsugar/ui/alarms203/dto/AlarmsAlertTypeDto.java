/*
 * Plain mutable holder for one alert-type row, with a getter and setter per column and a toString
 * that prints every field for logging. Nothing is validated: typeId and enable accept any int, and
 * name and content may be null, which toString prints as "null".
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

/**
 * alertType 表的一行：一种提醒（血糖、血压……）在某个提醒方案里的开关.
 */
public class AlarmsAlertTypeDto {
	/** alertType._id */
	private int id;
	/** 所属方案 1..5 (alertType.type_id) */
	private int typeId;
	private String name;
	/** 1 启用，0 未启用 */
	private int enable;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "AlarmsAlertTypeDto [id=" + id + ", typeId=" + typeId + ", name=" + name
				+ ", enable=" + enable + ", content=" + content + "]";
	}
}
