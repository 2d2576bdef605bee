/*
 * Holds five calorie and intake values as strings. Each getter turns a value that
 * StringUtils.isEmpty accepts, or the literal text "null", into "0". It stores that "0" back in
 * the field before returning it, so reading the value also changes the object. Setters store
 * whatever they get, unchecked.
 */
package com.jalvovo.bloodsugar.ui.input.sport.dto;

import com.jalvovo.bloodsugar.utils.StringUtils;

public class SelKcal {

	/**
	 * The capital X breaks field naming, but the accessors are still getXiaohao and setXiaohao.
	 */
	private String Xiaohao;
	private String yingsheru;
	private String yingsherus;
	private String yisheru;
	private String yisherus;

	public String getXiaohao() {
		// For example, after setXiaohao("null") this returns "0", and the field keeps "0" from
		// then on.
		if (StringUtils.isEmpty(this.Xiaohao)||this.Xiaohao.equals("null")) {
			this.Xiaohao="0";
		}
		return Xiaohao;
	}

	public void setXiaohao(String xiaohao) {
		Xiaohao = xiaohao;
	}

	public String getYisheru() {
		if (StringUtils.isEmpty(this.yisheru)||this.yisheru.equals("null")) {
			this.yisheru="0";
		}
		return yisheru;
	}

	public void setYisheru(String yisheru) {
		this.yisheru = yisheru;
	}

	public String getYingsheru() {
		if (StringUtils.isEmpty(this.yingsheru)||this.yingsheru.equals("null")) {
			this.yingsheru="0";
		}
		return yingsheru;
	}


	public void setYingsheru(String yingsheru) {
		this.yingsheru = yingsheru;
	}

	public String getYisherus() {
		if (StringUtils.isEmpty(this.yisherus)||this.yisherus.equals("null")) {
			this.yisherus="0";
		}
		return yisherus;
	}

	public void setYisherus(String yisherus) {
		this.yisherus = yisherus;
	}

	public String getYingsherus() {
		if (StringUtils.isEmpty(this.yingsherus)||this.yingsherus.equals("null")) {
			this.yingsherus="0";
		}
		return yingsherus;
	}

	public void setYingsherus(String yingsherus) {
		this.yingsherus = yingsherus;
	}

}
