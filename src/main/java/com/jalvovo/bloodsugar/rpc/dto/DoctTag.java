/*
 * Pairs a doctor tag's id with its display name, both plain strings with no logic.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 医生标签.
 */
public class DoctTag {
	private String tagId;
	private String tagName;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
