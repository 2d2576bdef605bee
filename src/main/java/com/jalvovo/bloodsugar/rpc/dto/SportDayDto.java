/*
 * Holds one day's exercise figures as strings: summed duration, summed calories and recommended
 * calories. Nothing is computed here.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class SportDayDto {
	private String durationSum;
	private String calorieSum;
	private String calorieRecommend;
	public String getDurationSum() {
		return durationSum;
	}
	public void setDurationSum(String durationSum) {
		this.durationSum = durationSum;
	}
	public String getCalorieSum() {
		return calorieSum;
	}
	public void setCalorieSum(String calorieSum) {
		this.calorieSum = calorieSum;
	}
	public String getCalorieRecommend() {
		return calorieRecommend;
	}
	public void setCalorieRecommend(String calorieRecommend) {
		this.calorieRecommend = calorieRecommend;
	}
	
	
}
