/*
 * Holds the returned count exactly as text in a single-field bean, with no parsing.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 发送消息的返回: count as text.
 */
public class InsertMessagesRecordsV2 {
	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
