/*
 * A mutable data holder for one market item listing. It keeps title, nick, picture URL and several
 * price and price-window values as text, plus two boolean flags and a nested LocationDto. Each
 * getter and setter only reads or writes its field, with no parsing or checks, so prices and times
 * stay exactly as the text that was set.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class MarketTaoBaoDto {

	/**
	 * Prices are kept as String; nothing here checks that they are numeric.
	 */
	private String price;
	private boolean istk;
	/**
	 * Stays null until setLocation is called.
	 */
	private LocationDto location;
	private String title;
	private boolean mall;
	private String nick;
	private String openAuctionIid;
	/**
	 * The start and end times are plain strings, and no order between them is enforced here.
	 */
	private String priceEndTime;
	private String priceStartTime;
	private String priceWap;
	private String priceWapEndTime;
	private String priceWapStartTime;
	private String reservePrice;
	private String tkRate;
	private String picUrl;
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Bean-style accessor for the boolean istk, named is plus the capitalised field.
	 */
	public boolean isIstk() {
		return istk;
	}

	public void setIstk(boolean istk) {
		this.istk = istk;
	}

	public LocationDto getLocation() {
		return location;
	}

	public void setLocation(LocationDto location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMall() {
		return mall;
	}

	public void setMall(boolean mall) {
		this.mall = mall;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getOpenAuctionIid() {
		return openAuctionIid;
	}

	public void setOpenAuctionIid(String openAuctionIid) {
		this.openAuctionIid = openAuctionIid;
	}

	public String getPriceEndTime() {
		return priceEndTime;
	}

	public void setPriceEndTime(String priceEndTime) {
		this.priceEndTime = priceEndTime;
	}

	public String getPriceStartTime() {
		return priceStartTime;
	}

	public void setPriceStartTime(String priceStartTime) {
		this.priceStartTime = priceStartTime;
	}

	public String getPriceWap() {
		return priceWap;
	}

	public void setPriceWap(String priceWap) {
		this.priceWap = priceWap;
	}

	public String getPriceWapEndTime() {
		return priceWapEndTime;
	}

	public void setPriceWapEndTime(String priceWapEndTime) {
		this.priceWapEndTime = priceWapEndTime;
	}

	public String getPriceWapStartTime() {
		return priceWapStartTime;
	}

	public void setPriceWapStartTime(String priceWapStartTime) {
		this.priceWapStartTime = priceWapStartTime;
	}

	public String getReservePrice() {
		return reservePrice;
	}

	public void setReservePrice(String reservePrice) {
		this.reservePrice = reservePrice;
	}

	public String getTkRate() {
		return tkRate;
	}

	public void setTkRate(String tkRate) {
		this.tkRate = tkRate;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
}
