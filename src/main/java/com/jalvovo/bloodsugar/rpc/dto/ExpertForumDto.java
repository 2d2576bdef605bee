/*
 * Holds one expert forum article with its author details and two counters; it is Serializable with
 * a fixed version id, so instances can be passed whole in an Intent or Bundle.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 专家论坛文章.
 */
public class ExpertForumDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String doctBlogId;
	private String title;
	private String content;
	/**
	 * blogTime stays text as received; nothing here parses it into a date.
	 */
	private String blogTime;
	/**
	 * userName, userType and position describe the author as text only.
	 */
	private String userName;
	private String userType;
	private String position;
	/**
	 * status and flag are free strings; this class gives no meaning to any value of either.
	 */
	private String status;
	private String flag;
	/**
	 * number has no stated meaning here; unlike the text fields, both it and collectNumber default
	 * to 0 when a reply omits them.
	 */
	private int number;
	private int collectNumber;	// 收藏数

	public String getDoctBlogId() {
		return doctBlogId;
	}

	public void setDoctBlogId(String doctBlogId) {
		this.doctBlogId = doctBlogId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBlogTime() {
		return blogTime;
	}

	public void setBlogTime(String blogTime) {
		this.blogTime = blogTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getCollectNumber() {
		return collectNumber;
	}

	public void setCollectNumber(int collectNumber) {
		this.collectNumber = collectNumber;
	}
}
