/*
 * Full-screen, transparent success prompt. Tapping either the OK button or the surrounding
 * full_main area dismisses it, asks ActivitiesManager to finish FoodMyActivity and
 * FoodMyJiSuanActivity, and then opens a new FoodMyJiSuanActivity.
 */
package com.jalvovo.bloodsugar.ui.input.food.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyJiSuanActivity;

/**
 * ClassName: 成功提示<br>
 */
public class FoodMyAddOkPopup extends PopupWindow implements OnClickListener {
	private Context context;
	private View view;

	public FoodMyAddOkPopup(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.food_my_add_ok_popup, null);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		view.findViewById(R.id.full_main).setOnClickListener(this);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable, here fully transparent, is what lets PopupWindow honour outside
		// touches and the back key on older platform versions.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		update();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		ActivitiesManager.getInstance().activityFinish(FoodMyActivity.class);
		ActivitiesManager.getInstance().activityFinish(FoodMyJiSuanActivity.class);
		// This start is issued only after both finish calls.
		context.startActivity(new Intent(context, FoodMyJiSuanActivity.class));
	}

	public void show() {
		// Centred with no offset, using full_main from the popup's own layout as the anchor view.
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
}
