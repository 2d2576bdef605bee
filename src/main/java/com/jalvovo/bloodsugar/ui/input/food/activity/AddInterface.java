/*
 * Callback that takes a FoodDetailDto and an int position.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;

public interface AddInterface {

	void add(FoodDetailDto dto, int position);

}
