/*
 * Holds one message record: user and dispatcher ids, a transmission type, text content, voice and
 * image links, a scroll time, creation time, type, read status, a recharge marker and a doctor
 * name. Every numeric field is a boxed Integer, so any of them may be null when not set. toString
 * prints all fields for logging.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

public class MessagesRecords implements Serializable{

	/**
	 * Fixed at 1 so that serialized records keep matching this class. Changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integers start as null, so unboxing any getter result into an int without a null check
	 * throws NullPointerException.
	 */
	private Integer messagesRecordsId;
	private Integer userId;
	private Integer transmissionType;
	private String content;
	private String voiceUrl;
	private Integer scrollTime;
	private String imgUrl;
	private Integer dispatcherId;
	private String createTime;
	private Integer type;
	private String userName;
	/**
	 * Stored as an Integer with no range check. The values it takes are whatever callers set.
	 */
	private Integer readstatus;
	/**
	 * Also a nullable Integer, and it is set independently of type and readstatus.
	 */
	private Integer recharge;  //充值提醒


	private String doctName;

	public Integer getMessagesRecordsId() {
		return messagesRecordsId;
	}

	public void setMessagesRecordsId(Integer messagesRecordsId) {
		this.messagesRecordsId = messagesRecordsId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getTransmissionType() {
		return transmissionType;
	}

	public void setTransmissionType(Integer transmissionType) {
		this.transmissionType = transmissionType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public Integer getScrollTime() {
		return scrollTime;
	}

	public void setScrollTime(Integer scrollTime) {
		this.scrollTime = scrollTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getDispatcherId() {
		return dispatcherId;
	}

	public void setDispatcherId(Integer dispatcherId) {
		this.dispatcherId = dispatcherId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public Integer getReadstatus() {
		return readstatus;
	}

	public void setReadstatus(Integer readstatus) {
		this.readstatus = readstatus;
	}

	public Integer getRecharge() {
		return recharge;
	}

	public void setRecharge(Integer recharge) {
		this.recharge = recharge;
	}

	
	public String getDoctName() {
		return doctName;
	}

	public void setDoctName(String doctName) {
		this.doctName = doctName;
	}


	/**
	 * Static accessor for serialVersionUID. It returns 1L regardless of instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Lists every field, including doctName. Null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "MessagesRecords [messagesRecordsId=" + messagesRecordsId
				+ ", userId=" + userId + ", transmissionType="
				+ transmissionType + ", content=" + content + ", voiceUrl="
				+ voiceUrl + ", scrollTime=" + scrollTime + ", imgUrl="
				+ imgUrl + ", dispatcherId=" + dispatcherId + ", createTime="
				+ createTime + ", type=" + type + ", userName=" + userName
				+ ", readstatus=" + readstatus + ", recharge=" + recharge
				+ ", doctName=" + doctName + "]";
	}

	
	
}
