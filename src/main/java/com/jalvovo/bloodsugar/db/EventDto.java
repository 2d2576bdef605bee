/*
 * Holds one activity entry as eight string fields with plain getters and setters, and does no
 * validation or conversion.
 */
package com.jalvovo.bloodsugar.db;

/**
 * 活动.
 */
public class EventDto {
	private String id;
	private String title;
	private String imageUrl;
	private String url;
	private String area;
	/**
	 * timeStr and heat are stored as text exactly as set, so any date parsing or numeric sorting
	 * has to convert them first.
	 */
	private String timeStr;
	private String heat;
	/**
	 * flag is free text here; this class neither checks its value nor gives it a meaning.
	 */
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getHeat() {
		return heat;
	}

	public void setHeat(String heat) {
		this.heat = heat;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
