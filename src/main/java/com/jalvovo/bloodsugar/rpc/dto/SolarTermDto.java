/*
 * Holds an entry time, three value strings and a context text, the same field names MainRDto uses
 * for its card content, each with a plain accessor and no derived value.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 节气.
 */
public class SolarTermDto {
	private String entryTime;
	private String value1;
	private String value2;
	private String value3;
	private String context;

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
