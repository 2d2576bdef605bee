/*
 * Holds one user's display setting for one card, as plain fields with no logic beyond getters and
 * setters.
 */
package com.jalvovo.bloodsugar.db.entity;

/**
 * 健康卡片设置. aliveFlag 0 hidden, 1 shown.
 */
public class HealthCarSettingBEntity {
	private int cardType;
	/**
	 * As an int it defaults to 0, so an instance whose flag was never set counts as hidden.
	 */
	private int aliveFlag;
	private int userId;
	private String title;

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public int getAliveFlag() {
		return aliveFlag;
	}

	public void setAliveFlag(int aliveFlag) {
		this.aliveFlag = aliveFlag;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
