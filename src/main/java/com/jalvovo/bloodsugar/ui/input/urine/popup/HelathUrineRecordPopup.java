/*
 * Popup offering two views of urine data: one report, using the id and test time given beforehand
 * through setUrineRecordId and setRecordTime, or all information. The caller sets those values,
 * calls show with a position, and a click launches the chosen screen.
 */
package com.jalvovo.bloodsugar.ui.input.urine.popup;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthAllInfoActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineDeterminationActivity;

public class HelathUrineRecordPopup extends BasePopup implements View.OnClickListener{
	private View view;
	/**
	 * Both start null; if the setters are not called before a click, the single-report screen
	 * receives null extras.
	 */
	private String urineRecordId;
	private String recordTime;
	public HelathUrineRecordPopup(Context context) {
		super(context);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		view = LayoutInflater.from(context).inflate(R.layout.health_urine_show_popup, null);
		view.findViewById(R.id.ones).setOnClickListener(this);
		view.findViewById(R.id.all).setOnClickListener(this);
		setContent(view);
	}
	public void show(View view ,int request,int result){
		System.out.println(request+"----"+result);
		// result is the x offset and request the base of the y offset, pushed down as
		// 2*request+40; request 100 places the popup at y 240.
		showAtLocation(view, Gravity.NO_GRAVITY, result, (2*request+40));
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ones:
			intent.setClass(context, HealthUrineDeterminationActivity.class);
			intent.putExtra("recoredTime", recordTime);
			intent.putExtra("inputType", "1");
			intent.putExtra("urineRecordId", urineRecordId);
			System.out.println(urineRecordId+"--------");
			break;
		case R.id.all:
			// The all-info screen gets no extras.
			intent.setClass(context, HealthAllInfoActivity.class);
			break;
		}
		context.startActivity(intent);
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public void setUrineRecordId(String urineRecordId) {
		this.urineRecordId = urineRecordId;
	}
	

}
