/*
 * Popup menu of four text items, each opening a different food screen and then closing the popup.
 * It builds on FoodSharePopup, using the context, view, height and shareView members from there.
 * show records the calorie sum that is forwarded to the recommendation screen and sizes the popup
 * below an anchor height.
 */
package com.jalvovo.bloodsugar.ui.input.food.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.activity.DietRecommendActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyJiSuanActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;

/**
 * ClassName: 记录/推荐饮食<br>
 */
public class FoodInputPopup extends FoodSharePopup implements OnClickListener {
	private int sum;

	public FoodInputPopup(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.food_input_popup, null);
		view.findViewById(R.id.tv_record).setOnClickListener(this);
		view.findViewById(R.id.tv_recommend).setOnClickListener(this);
		view.findViewById(R.id.tv_history).setOnClickListener(this);
		view.findViewById(R.id.tv_my_food).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:// 记录
			context.startActivity(new Intent(context, FoodRecordActivity.class));
			break;
		// The cast requires context to be an Activity, and the result comes back to that Activity
		// with request code 20.
		case R.id.tv_history:// 历史
			((Activity) context).startActivityForResult(new Intent(context,
					FoodHistoryActivity.class), 20);
			break;
		case R.id.tv_recommend:// 推荐
			Intent intent = new Intent(context, DietRecommendActivity.class);
			intent.putExtra("kcal", sum);
			context.startActivity(intent);
			break;
		case R.id.tv_my_food:// 我的食物
			context.startActivity(new Intent(context, FoodMyJiSuanActivity.class));
			break;
		}
		dismiss();
	}

	public void show(View view, int viewh, int sum, View shareView) {
		this.shareView = shareView;
		this.sum = sum;
		// Adds two to the anchor height: with height 1920 and viewh 100, the popup gets height
		// 1818 and a y offset of 102 from the top right.
		viewh = viewh + 2;
		setHeight(height - viewh);
		showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, viewh);
	}
}
