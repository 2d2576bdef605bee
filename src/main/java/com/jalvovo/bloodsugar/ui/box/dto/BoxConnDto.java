/*
 * Carries one box's ID together with its list of bound meter devices and its list of bound users.
 * The setters store the lists as given, and toString prints all three fields.
 */
package com.jalvovo.bloodsugar.ui.box.dto;

import java.util.List;

public class BoxConnDto {
	private List<BoxBindDevice> hList;		// 血糖仪结构体数组
	private List<BoxBindUser>bList ;		// 绑定用户结构体数组
	private String boxId;					// 盒子ID号

	/**
	 * The accessor names follow the field names, so they read gethList and getbList.
	 */
	public List<BoxBindDevice> gethList() {
		return hList;
	}
	public void sethList(List<BoxBindDevice> hList) {
		this.hList = hList;
	}

	public List<BoxBindUser> getbList() {
		return bList;
	}

	public void setbList(List<BoxBindUser> bList) {
		this.bList = bList;
	}

	public String getBoxId() {
		return boxId;
	}

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	@Override
	public String toString() {
		return "BoxConnDto [hList=" + hList + ", bList=" + bList + ", boxId=" + boxId + "]";
	}
}
