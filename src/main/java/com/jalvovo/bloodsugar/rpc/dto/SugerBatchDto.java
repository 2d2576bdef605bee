/*
 * Describes a blood sugar entry for batch submission as strings: entry flag, app auth id, user id,
 * value, entry type, entry time and an edit type. An outer instance can carry many entries in its
 * list of the same type, so one class serves both as the batch wrapper and as each item in it.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;
import java.util.List;

public class SugerBatchDto implements Serializable  {

	// 血糖标志
	private String bsEntryFlag;// 试纸标识
	// 获取应用授权标识
	private String appAuthId;
	// 用户标识
	private String userId;
	// 血糖录入值
	private String bsValue;
	// 血糖录入标识
	private String bsEntryType;
	// 血糖录入时间
	private String bsEntryTime;
	// 新增修改删除
	private String editType;

	/**
	 * This list holds objects of this same class. toString prints the list by calling toString on
	 * each element, so the list must not contain this object or one that contains it, or printing
	 * would not end.
	 */
	private List<SugerBatchDto> list;

	public List<SugerBatchDto> getList() {
		return list;
	}

	public void setList(List<SugerBatchDto> list) {
		this.list = list;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBsEntryFlag() {
		return bsEntryFlag;
	}

	public void setBsEntryFlag(String bsEntryFlag) {
		this.bsEntryFlag = bsEntryFlag;
	}

	public String getBsValue() {
		return bsValue;
	}

	public void setBsValue(String bsValue) {
		this.bsValue = bsValue;
	}

	public String getBsEntryTime() {
		return bsEntryTime;
	}

	public void setBsEntryTime(String bsEntryTime) {
		this.bsEntryTime = bsEntryTime;
	}

	public String getAppAuthId() {
		return appAuthId;
	}

	public void setAppAuthId(String appAuthId) {
		this.appAuthId = appAuthId;
	}

	public String getBsEntryType() {
		return bsEntryType;
	}

	public void setBsEntryType(String bsEntryType) {
		this.bsEntryType = bsEntryType;
	}
	
	public String getEditType() {
		return editType;
	}

	public void setEditType(String editType) {
		this.editType = editType;
	}

	/**
	 * Prints the list last, which nests each element's own output inside this one.
	 */
	@Override
	public String toString() {
		return "SugerBatchDto [userId=" + userId + ", bsEntryFlag="
				+ bsEntryFlag + ", bsValue=" + bsValue + ", bsEntryTime="
				+ bsEntryTime + ", appAuthId=" + appAuthId + ", bsEntryType="
				+ bsEntryType + ", editType=" + editType + ", list=" + list
				+ "]";
	}
	
	

}
