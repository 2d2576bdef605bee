/*
 * Holds a city and a state as two strings, with plain getters and setters and no validation.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 淘宝商品所在地.
 */
public class LocationDto {
	private String city;
	private String state;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
