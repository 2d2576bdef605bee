/*
 * Holds one news message as strings: its id, text, time, read flag, an app-side id and a linked
 * message id.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

public class Messager implements Serializable {
	private String newsId;
	private String newsContext;
	private String newsTime;
	private String newsFlag;//0：新消息1：已查看
	private String appNewsId;//消息编号(APP)新增为空
	private String userNewsId;//关联消息id	
	
	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsContext() {
		return newsContext;
	}

	public void setNewsContext(String newsContext) {
		this.newsContext = newsContext;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsFlag() {
		return newsFlag;
	}

	public void setNewsFlag(String newsFlag) {
		this.newsFlag = newsFlag;
	}

	public String getAppNewsId() {
		return appNewsId;
	}

	public void setAppNewsId(String appNewsId) {
		this.appNewsId = appNewsId;
	}

	public String getUserNewsId() {
		return userNewsId;
	}

	public void setUserNewsId(String userNewsId) {
		this.userNewsId = userNewsId;
	}

	/**
	 * Leaves every field null, for code that fills the object through setters.
	 */
	public Messager(){}
	/**
	 * Takes its arguments in field order, all of them strings. Swapping two arguments still
	 * compiles, and the object then holds the values in the wrong fields.
	 */
	public Messager(String newsId, String newsContext, String newsTime, String newsFlag, String appNewsId, String userNewsId) {
		this.newsId = newsId;
		this.newsContext = newsContext;
		this.newsTime = newsTime;
		this.newsFlag = newsFlag;
		this.appNewsId = appNewsId;
		this.userNewsId = userNewsId;
	}
}
