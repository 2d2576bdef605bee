/*
 * Serializable holder for a keyed set of FoodDetailDto entries plus four running totals that start
 * at zero. The totals change only through their setters and are never recomputed from the map, so
 * whoever adds or removes entries must update them too.
 */
package com.jalvovo.bloodsugar.ui.input.food.dto;

import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * ClassName: 食物图片List<br>
 */
public class FoodParentDto implements Serializable {

	private Map<String, FoodDetailDto> eat;
	private double sumKcal = 0;
	private double sumC = 0;
	private double sumD = 0;
	private double sumFat = 0;

	public FoodParentDto() {
		eat = new HashMap<String, FoodDetailDto>();
	}

	/**
	 * Returns the live map, not a copy, so callers change its contents through this reference.
	 */
	public Map<String, FoodDetailDto> getEat() {
		return eat;
	}

	public double getSumKcal() {
		return sumKcal;
	}

	public void setSumKcal(double sumKcal) {
		this.sumKcal = sumKcal;
	}

	public double getSumC() {
		return sumC;
	}

	public void setSumC(double sumC) {
		this.sumC = sumC;
	}

	public double getSumD() {
		return sumD;
	}

	public void setSumD(double sumD) {
		this.sumD = sumD;
	}

	public double getSumFat() {
		return sumFat;
	}

	public void setSumFat(double sumFat) {
		this.sumFat = sumFat;
	}

}
