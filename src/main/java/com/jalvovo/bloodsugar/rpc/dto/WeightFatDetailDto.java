/*
 * Holds one body-fat advice entry as type, context and scope strings, stored unparsed with plain
 * accessors and no checks.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 体脂详情建议.
 */
public class WeightFatDetailDto {
	private String type;
	private String context;
	private String scope;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
