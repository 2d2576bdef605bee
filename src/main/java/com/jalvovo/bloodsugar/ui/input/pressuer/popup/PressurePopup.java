/*
 * Shows a blood-pressure menu popup with record, history and analysis entries, plus the sharing
 * inherited from FoodSharePopup. initView inflates the pressure_popup layout, routes all three
 * entries to onClick and calls selectUserNoopsInfo before any click can happen. onClick later
 * reads the inherited noops to tell the input screen whether a reading exists. Every click ends in
 * dismiss, and clickShare passes on whatever bitmap setBitmap last stored.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodSharePopup;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.main.AnalyseActivity;

public class PressurePopup extends FoodSharePopup implements View.OnClickListener {
	private Bitmap bitmap;

	public PressurePopup(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.pressure_popup, null);
		view.findViewById(R.id.tv_record).setOnClickListener(this);
		view.findViewById(R.id.tv_history).setOnClickListener(this);
		view.findViewById(R.id.tv_recommend).setOnClickListener(this);
		selectUserNoopsInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_record:
			Intent intent=new Intent(context,PressuerInputActivity.class);
			//1表示已有有效数据，0表示无有效数据
			if(noops.getHighPressure()>0){
				intent.putExtra("isBind", "1");
			}else{
				intent.putExtra("isBind","0");
			}
			intent.putExtra("back", context.getString(R.string.main_health_btn));
			((Activity)context).startActivityForResult(intent,20);
			break;

		case R.id.tv_history:
			((Activity)context).startActivityForResult(new Intent(context, PressuerHistoryActivity.class),20);
			break;
		case R.id.tv_recommend:
			Intent pressureIntent=new Intent(context,AnalyseActivity.class);
			pressureIntent.putExtra("type", "bp");
			context.startActivity(pressureIntent);
			break;
		default:
			break;
		}
		dismiss();
	}

	// 显示分享
	@Override
	protected void clickShare() {
		share(null, bitmap);
		dismiss();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
