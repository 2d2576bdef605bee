/*
 * Holds one day's energy figures in whole kcal: the target, the total taken, and the amounts for
 * the three meals.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 当日能量 (selNengLiang): kcal to take and taken per meal.
 */
public class FoodDayKcalDto {
	private int shouldIntake;
	/**
	 * Nothing here ties dayIntake to the meals, so meal values of 300, 500 and 400 need not add up
	 * to dayIntake, and shouldIntake may be below dayIntake.
	 */
	private int dayIntake;
	private int breakfastIntake;
	private int lunchIntake;
	private int dinnerIntake;

	public int getShouldIntake() {
		return shouldIntake;
	}

	public void setShouldIntake(int shouldIntake) {
		this.shouldIntake = shouldIntake;
	}

	public int getDayIntake() {
		return dayIntake;
	}

	public void setDayIntake(int dayIntake) {
		this.dayIntake = dayIntake;
	}

	public int getBreakfastIntake() {
		return breakfastIntake;
	}

	public void setBreakfastIntake(int breakfastIntake) {
		this.breakfastIntake = breakfastIntake;
	}

	public int getLunchIntake() {
		return lunchIntake;
	}

	public void setLunchIntake(int lunchIntake) {
		this.lunchIntake = lunchIntake;
	}

	public int getDinnerIntake() {
		return dinnerIntake;
	}

	public void setDinnerIntake(int dinnerIntake) {
		this.dinnerIntake = dinnerIntake;
	}
}
