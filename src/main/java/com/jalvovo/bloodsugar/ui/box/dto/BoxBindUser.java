/*
 * Serializable data holder for one user bound to a box: user, box and login ids, login and display
 * names, head portrait and an integer box user type. Accessors do no checking, so unset strings
 * stay null and boxUserType stays 0.
 */
package com.jalvovo.bloodsugar.ui.box.dto;

import java.io.Serializable;

/**
 * 盒子绑定的用户.
 */
public class BoxBindUser implements Serializable {
	/**
	 * Fixed at 1 so a serialized copy still loads after changes that Java serialization treats as
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String boxId;
	private String loginId;
	private String loginName;
	private String userName;
	private String headPortrait;
	private int boxUserType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBoxId() {
		return boxId;
	}

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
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

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getBoxUserType() {
		return boxUserType;
	}

	public void setBoxUserType(int boxUserType) {
		this.boxUserType = boxUserType;
	}
}
