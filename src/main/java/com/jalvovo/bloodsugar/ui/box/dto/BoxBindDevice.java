/*
 * Plain data holder for one blood glucose meter bound to a box: the record id, the owning user's
 * id, the hardware id, the user's head portrait, login and display names, and an integer hardware
 * type. Each field has only a getter and a setter with no checks, so unset strings stay null and
 * hardwareType stays 0.
 */
package com.jalvovo.bloodsugar.ui.box.dto;

/**
 * 盒子绑定的血糖仪.
 */
public class BoxBindDevice {
	private String id;
	private String userId;
	private String hardwareId;
	private String headPortrait;
	private String loginName;
	private String userName;
	private int hardwareType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getHardwareType() {
		return hardwareType;
	}

	public void setHardwareType(int hardwareType) {
		this.hardwareType = hardwareType;
	}
}
