/*
 * Plain bean of three String fields, each null until set; id and boxId are kept apart, and no
 * setter checks its value.
 */
package com.jalvovo.bloodsugar.ui.main.dto;

/**
 * 用户绑定的盒子.
 */
public class BindBoxInfo {
	private String id;
	private String boxId;
	private String boxName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBoxId() {
		return boxId;
	}

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public String getBoxName() {
		return boxName;
	}

	public void setBoxName(String boxName) {
		this.boxName = boxName;
	}
}
