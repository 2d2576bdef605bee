/*
 * Shows the main urine menu as a popup with three entries; each click builds an Intent for the
 * matching screen, starts it from the host activity and closes the popup.
 */
package com.jalvovo.bloodsugar.ui.input.urine.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodSharePopup;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthConnOrGetNewActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineRecordActivity;

public class HealthMainPopup extends FoodSharePopup implements
		View.OnClickListener {

	public HealthMainPopup(Context activity) {
		super(activity);
	}

	@Override
	public void initView() {
		// Replaces the inherited view with this layout, so the three buttons below exist before
		// their listeners are set.
		view = LayoutInflater.from(activity).inflate(
				R.layout.health_urine_main_popup, null);
		view.findViewById(R.id.newData).setOnClickListener(this);
		view.findViewById(R.id.record).setOnClickListener(this);
		view.findViewById(R.id.analysis).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.newData:
			intent.setClass(activity, HealthConnOrGetNewActivity.class);
			// Only the new-data entry passes type "1" to the target screen.
			intent.putExtra("type", "1");
			break;
		case R.id.record:
			intent.setClass(activity, HealthUrineRecordActivity.class);
			break;
		case R.id.analysis:
			intent.setClass(activity, HealthUrineAnalysisRecordActivity.class);
			break;
		}
		activity.startActivity(intent);
		// Called after startActivity, so the menu is gone once the next screen opens.
		dismiss();
	}
}
