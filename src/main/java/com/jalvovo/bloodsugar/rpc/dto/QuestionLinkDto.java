/*
 * Holds four questionnaire URLs, one per category, in a serializable bean with plain accessors and
 * no checks on the link text.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 慢病问卷链接 (getQuestionLink): one URL per row of ChronicDiseaseActivity.
 */
public class QuestionLinkDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String diabetes;
	/**
	 * Field and accessors are spelled pressuer; renaming them changes the bean property name that
	 * reflection-based mapping binds to.
	 */
	private String pressuer;
	private String everyday;
	private String history;

	public String getDiabetes() {
		return diabetes;
	}

	public void setDiabetes(String diabetes) {
		this.diabetes = diabetes;
	}

	public String getPressuer() {
		return pressuer;
	}

	public void setPressuer(String pressuer) {
		this.pressuer = pressuer;
	}

	public String getEveryday() {
		return everyday;
	}

	public void setEveryday(String everyday) {
		this.everyday = everyday;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}
}
