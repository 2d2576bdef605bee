/*
 * Holds the order returned by order creation as seven strings, with plain getters and setters and
 * no checks.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * createOrder 的返回: the new order.
 */
public class CreateOrderDto {
	private String orderNo;
	private String userId;
	private String type;
	private String title;
	/**
	 * totalMoney and number arrive as text, so any arithmetic on price or quantity must parse them
	 * and handle null or malformed values.
	 */
	private String totalMoney;
	private String number;
	/**
	 * photo is kept as given; nothing here loads or checks it.
	 */
	private String photo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
