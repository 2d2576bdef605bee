/*
 * Holds one activity order as six strings (number, recipient, address, contact, creation time and
 * flag), with plain getters and setters.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 活动订单 (selectActivityOrder). orderFlag "1" = activity on sale, "2" = off the shelf.
 */
public class ActivityOrderDto {
	private String orderNumber;
	private String consignee;
	private String receivingAddress;
	private String contactInformation;
	/**
	 * createTime is text as received; nothing here parses or orders it.
	 */
	private String createTime;
	/**
	 * Being a String, orderFlag must be compared with "1" or "2" using equals; null or any other
	 * value matches neither case.
	 */
	private String orderFlag;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getReceivingAddress() {
		return receivingAddress;
	}

	public void setReceivingAddress(String receivingAddress) {
		this.receivingAddress = receivingAddress;
	}

	public String getContactInformation() {
		return contactInformation;
	}

	public void setContactInformation(String contactInformation) {
		this.contactInformation = contactInformation;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}
}
