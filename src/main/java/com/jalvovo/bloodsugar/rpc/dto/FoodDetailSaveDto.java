/*
 * Holds one submitted food item as a mutable bean with three plain accessors and an explicit
 * no-argument constructor, so it can be created empty and filled field by field.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 饮食录入提交的一条食物（saveBean 的 footList 元素）：calorie 为这份的热量（kcal，取整），
 * foodName 为食物名称，foodWeight 为份量（克）。
 */
public class FoodDetailSaveDto {

	private int calorie;
	private String foodName;
	private int foodWeight;

	/**
	 * A new instance has calorie and foodWeight at 0 and foodName null until set.
	 */
	public FoodDetailSaveDto() {
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public int getFoodWeight() {
		return foodWeight;
	}

	public void setFoodWeight(int foodWeight) {
		this.foodWeight = foodWeight;
	}
}
