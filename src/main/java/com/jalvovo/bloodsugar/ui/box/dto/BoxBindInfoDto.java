/*
 * Plain data holder for one binding record: a binding time kept as text, blood sugar and weight as
 * doubles, and high pressure, low pressure and a health score as ints. Each field has a getter and
 * setter, and none of them check or convert values.
 */
package com.jalvovo.bloodsugar.ui.box.dto;

public class BoxBindInfoDto {
	/**
	 * Stored as an unparsed string, so no date format is enforced here.
	 */
	private String bindingTime;//绑定时间
	private double bsValue;//血糖
	private int higtPressure;//高压
	private int lowPressure;//低压
	private int score;//健康分数
	private double weight;//体重值
	

	public String getBindingTime() {
		return bindingTime;
	}
	public void setBindingTime(String bindingTime) {
		this.bindingTime = bindingTime;
	}
	public double getBsValue() {
		return bsValue;
	}
	public void setBsValue(double bsValue) {
		this.bsValue = bsValue;
	}
	public int getHigtPressure() {
		return higtPressure;
	}
	public void setHigtPressure(int higtPressure) {
		this.higtPressure = higtPressure;
	}
	public int getLowPressure() {
		return lowPressure;
	}
	public void setLowPressure(int lowPressure) {
		this.lowPressure = lowPressure;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	
}
