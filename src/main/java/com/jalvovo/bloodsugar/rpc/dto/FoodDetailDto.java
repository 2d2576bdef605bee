package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 食物. calorie is kcal per 100 g, protein/fat/carbohydrate g per 100 g, valid the edible %.
 * container 1 plate, 2 spoon, 3 bowl, 4 cup; contg/contk grams/kcal of one medium container.
 * eat (grams eaten) is client state; the eat* values are computed from it.
 */
public class FoodDetailDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String foodId;
	private String foodName;
	private String foodUrl;
	private double calorie;
	private double protein;
	private double fat;
	private double carbohydrate;
	private double valid;
	private int exponent;
	private int container;
	private int contg;
	private double contk;
	private int eat;	// 吃了多少克

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodUrl() {
		return foodUrl;
	}

	public void setFoodUrl(String foodUrl) {
		this.foodUrl = foodUrl;
	}

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public double getProtein() {
		return protein;
	}

	public void setProtein(double protein) {
		this.protein = protein;
	}

	public double getFat() {
		return fat;
	}

	public void setFat(double fat) {
		this.fat = fat;
	}

	public double getCarbohydrate() {
		return carbohydrate;
	}

	public void setCarbohydrate(double carbohydrate) {
		this.carbohydrate = carbohydrate;
	}

	public double getValid() {
		return valid;
	}

	public void setValid(double valid) {
		this.valid = valid;
	}

	public int getExponent() {
		return exponent;
	}

	public void setExponent(int exponent) {
		this.exponent = exponent;
	}

	public int getContainer() {
		return container;
	}

	public void setContainer(int container) {
		this.container = container;
	}

	public int getContg() {
		return contg;
	}

	public void setContg(int contg) {
		this.contg = contg;
	}

	public double getContk() {
		return contk;
	}

	public void setContk(double contk) {
		this.contk = contk;
	}

	public int getEat() {
		return eat;
	}

	public void setEat(int eat) {
		this.eat = eat;
	}

	/** kcal of the eaten amount */
	public double getEatSumKcal() {
		return eat * calorie / 100;
	}

	/** g protein of the eaten amount */
	public double getEatProtein() {
		return eat * protein / 100;
	}

	/** g fat of the eaten amount */
	public double getEatFat() {
		return eat * fat / 100;
	}

	/** g carbohydrate of the eaten amount */
	public double getEatCarbohydrate() {
		return eat * carbohydrate / 100;
	}
}
