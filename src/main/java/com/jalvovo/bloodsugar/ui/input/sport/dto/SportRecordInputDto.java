/*
 * Carries the query parameters for step records. page and pageSize are Strings, so paging numbers
 * are passed as text, and unset fields stay null.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

/**
 * 计步记录查询参数.
 */
public class SportRecordInputDto {
	private String userId;
	private String recordsTime;
	private String page;
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(String recordsTime) {
		this.recordsTime = recordsTime;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
