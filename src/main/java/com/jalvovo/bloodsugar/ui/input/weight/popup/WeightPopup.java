/*
 * Menu popup for weight records, built on the food share popup base: it inflates its own layout
 * with record, history and share entries, and each tap launches the matching activity for result
 * with request code 20 before closing the popup.
 */
package com.jalvovo.bloodsugar.ui.input.weight.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodSharePopup;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;

public class WeightPopup extends FoodSharePopup implements View.OnClickListener {

	
	public WeightPopup(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.weight_popup,
				null);
		view.findViewById(R.id.tv_record).setOnClickListener(this);
		view.findViewById(R.id.tv_history).setOnClickListener(this);
		view.findViewById(R.id.tv_share).setOnClickListener(this);
		selectUserNoopsInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:
			Intent intent = new Intent(context, WeightInputActivity.class);
			// The bind extra is "1" when the weight value from noops is above zero and "0"
			// otherwise, so 0 or a negative value both send "0".
			if(noops.getWeightVal()>0){
				intent.putExtra("bind", "1");
			}else{
				intent.putExtra("bind", "0");
			}
			intent.putExtra("back",context.getString(R.string.main_health_btn));
			((Activity) context).startActivityForResult(intent, 20);
			break;
		case R.id.tv_history:
			((Activity) context).startActivityForResult(new Intent(context,
					WeightHistoryActivity.class), 20);
			break;
		case R.id.tv_share:
			break;
		}
		// Runs after every case, so the share entry only closes the popup.
		dismiss();
	}
}
