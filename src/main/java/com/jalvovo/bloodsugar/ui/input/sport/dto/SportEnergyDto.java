/*
 * Plain holder for five energy figures kept as strings: calories consumed by exercise, calories
 * taken in and due, and carbohydrate taken in and due. The getters return fields exactly as set,
 * null included, with no defaulting or number parsing.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

/**
 * 运动获取卡路里消耗
 *
 */
public class SportEnergyDto {

	/** 消耗的热量 */
	private String xiaohao;

	/** 已摄入的热量 */
	private String yisheru;

	/** 应摄入的热量 */
	private String yingsheru;

	/** 已摄入碳水 */
	private String yisherus;

	/** 应摄入碳水 */
	private String yingsherus;

	/**
	 * Gives null until setXiaohao is called; callers that parse the value must handle that.
	 */
	public String getXiaohao() {
		return xiaohao;
	}

	public void setXiaohao(String xiaohao) {
		this.xiaohao = xiaohao;
	}

	public String getYisheru() {
		return yisheru;
	}

	public void setYisheru(String yisheru) {
		this.yisheru = yisheru;
	}

	public String getYingsheru() {
		return yingsheru;
	}

	public void setYingsheru(String yingsheru) {
		this.yingsheru = yingsheru;
	}

	public String getYisherus() {
		return yisherus;
	}

	public void setYisherus(String yisherus) {
		this.yisherus = yisherus;
	}

	public String getYingsherus() {
		return yingsherus;
	}

	public void setYingsherus(String yingsherus) {
		this.yingsherus = yingsherus;
	}

}
