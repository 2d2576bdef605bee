/*
 * Holds an article id with its title in a serializable bean with two plain string accessors.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 健康建议相关文章.
 */
public class HealthAdviceArticleDto implements Serializable {
	/**
	 * A fixed id keeps earlier serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String healthArticleId;
	private String title;

	public String getHealthArticleId() {
		return healthArticleId;
	}

	public void setHealthArticleId(String healthArticleId) {
		this.healthArticleId = healthArticleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
