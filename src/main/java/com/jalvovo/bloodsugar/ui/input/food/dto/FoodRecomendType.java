package com.jalvovo.bloodsugar.ui.input.food.dto;

/**
 * ClassName: 饮食推荐中的一类食物<br>
 * kcal 为显示用的份量文字（如 "150g"），type 为食物类别：
 * 1 谷类，2 豆类，3 蔬菜，4 水果，5 肉类，6 蛋类，7 奶类，8 水产，9 油脂。
 */
public class FoodRecomendType {

	private String kcal;
	private int type;

	public FoodRecomendType() {
	}

	public FoodRecomendType(String kcal, int type) {
		this.kcal = kcal;
		this.type = type;
	}

	public String getKcal() {
		return kcal;
	}

	public void setKcal(String kcal) {
		this.kcal = kcal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
