/*
 * Static explanation screen: the constructor hands its layout to FoodBaseActivity, initView sets
 * the title and wires the back button, and onClick closes the screen when that button is pressed.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvovo.bloodsugar.R;

/**
 * 营养价值说明：选份量弹窗（FoodSelectPopup）的“营养价值说明”打开的静态说明页，
 * 解释食物详情里的可食部、能量、蛋白质、脂肪、碳水化合物、推荐指数与份量。
 */
public class FoodShowActivity extends FoodBaseActivity implements OnClickListener {

	public FoodShowActivity() {
		super(R.layout.food_show_layout);
	}

	@Override
	public void initView() {
		mTitle.setText(getString(R.string.food_show_title));
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
