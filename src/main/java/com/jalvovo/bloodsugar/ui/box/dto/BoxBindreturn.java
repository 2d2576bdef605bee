/*
 * Data holder for the reply to binding a box: a record id and the box id, both null until set.
 */
package com.jalvovo.bloodsugar.ui.box.dto;

/**
 * 绑定盒子的返回.
 */
public class BoxBindreturn {
	private String id;
	private String boxId;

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
}
