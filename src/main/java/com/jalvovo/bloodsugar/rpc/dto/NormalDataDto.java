/*
 * Holds one daily record in a mutable bean with an int type, a time string, three value strings,
 * flag, state and remark. Values stay as text, so the "-1" marker can share a field with real
 * readings.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 日常数据 (随访). "-1" in value1..3/flag/state means no value.
 */
public class NormalDataDto {
	private String id;
	private int type;
	private String time;
	/**
	 * Compare with "-1" as a string before parsing; a parsed marker becomes the number -1 and
	 * looks like a reading.
	 */
	private String value1;
	private String value2;
	private String value3;
	private String flag;
	private String state;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
