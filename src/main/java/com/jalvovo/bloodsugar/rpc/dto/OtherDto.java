/*
 * Holds an extra record entry as strings: a remark, temperature, menstruation start and end,
 * constipation and an entry time. Nothing is parsed or checked, so values keep whatever format the
 * caller gave, and unlike several of its neighbours the class is not Serializable.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class OtherDto {
	private String remark;
	private String temperature;
	private String menstrutionStart;
	private String menstrutionEnd;
	/**
	 * Kept as a raw string. Unlike MainDto.getYear, no helper here formats it for display.
	 */
	private String entryTime;

	private String constipation;
	

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getMenstrutionStart() {
		return menstrutionStart;
	}

	public void setMenstrutionStart(String menstrutionStart) {
		this.menstrutionStart = menstrutionStart;
	}

	public String getMenstrutionEnd() {
		return menstrutionEnd;
	}

	public void setMenstrutionEnd(String menstrutionEnd) {
		this.menstrutionEnd = menstrutionEnd;
	}

	public String getConstipation() {
		return constipation;
	}

	public void setConstipation(String constipation) {
		this.constipation = constipation;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}
	

}
