/*
 * Holds one sleep record as id, sleep time, get-up time, remark and creation time, all strings. No
 * duration is derived here, so a caller must parse both times to compute one.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 睡眠记录.
 */
public class SleepDto {
	private String sleepId;
	private String sleepTime;
	private String getupTime;
	private String remark;
	private String createTime;

	public String getSleepId() {
		return sleepId;
	}

	public void setSleepId(String sleepId) {
		this.sleepId = sleepId;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public String getGetupTime() {
		return getupTime;
	}

	public void setGetupTime(String getupTime) {
		this.getupTime = getupTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
