/*
 * Popup offering record, history and share actions, inflating its own layout in place of the
 * parent's. Record opens AlbumenInputActivity with a "back" label, and history opens
 * AlbumenHistoryActivity. Both use request code 20, so the caller's onActivityResult can match
 * them. Every click, share included, then dismisses the popup.
 */
package com.jalvovo.bloodsugar.ui.input.hemoglobin.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodSharePopup;

public class HemoglobinPopup extends FoodSharePopup implements View.OnClickListener{

	public HemoglobinPopup(Context context) {
		super(context);
	}
	
	@Override
	public void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.hemoglobin_popup,null);
		view.findViewById(R.id.tv_record).setOnClickListener(this);
		view.findViewById(R.id.tv_history).setOnClickListener(this);
		view.findViewById(R.id.tv_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:
			Intent intent2 = new Intent(context,AlbumenInputActivity.class);
			intent2.putExtra("back", context.getString(R.string.main_health_btn));
			((Activity) context).startActivityForResult(intent2, 20);
			break;
		case R.id.tv_history:
			((Activity) context).startActivityForResult(new Intent(context,AlbumenHistoryActivity.class), 20);
			break;
		}

		dismiss();
	}
	

}
