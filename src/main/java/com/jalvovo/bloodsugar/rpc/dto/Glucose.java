/*
 * Holds one task record as a mutable bean in which every field is read and written only through
 * its plain getter and setter, and nothing here checks dataType or flag against the listed values.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 控糖任务. dataType "1".."7"; flag 0 open / 1 done.
 */
public class Glucose {
	private String glucoseId;
	private String content;
	private String createTime;
	private String dataType;
	/**
	 * A new instance starts at 0, the open state per the class comment.
	 */
	private int flag;
	private int pages;
	private int type;

	public String getGlucoseId() {
		return glucoseId;
	}

	public void setGlucoseId(String glucoseId) {
		this.glucoseId = glucoseId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
