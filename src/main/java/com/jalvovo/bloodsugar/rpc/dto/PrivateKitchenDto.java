/*
 * Holds one kitchen entry as id, name, url and time strings, each with a plain getter and setter;
 * url and time are stored unparsed.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 私人厨房.
 */
public class PrivateKitchenDto {
	private String pkId;
	private String pkName;
	private String pkUrl;
	private String pkTime;

	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getPkName() {
		return pkName;
	}

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	public String getPkUrl() {
		return pkUrl;
	}

	public void setPkUrl(String pkUrl) {
		this.pkUrl = pkUrl;
	}

	public String getPkTime() {
		return pkTime;
	}

	public void setPkTime(String pkTime) {
		this.pkTime = pkTime;
	}
}
