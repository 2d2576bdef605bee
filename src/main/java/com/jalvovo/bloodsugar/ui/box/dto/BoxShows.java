/*
 * Data holder for one app switch: a type and a status, both kept as text and null until set.
 */
package com.jalvovo.bloodsugar.ui.box.dto;

/**
 * 应用开关.
 */
public class BoxShows {
	private String type;
	private String status;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
