/*
 * Popup of health-advice category labels anchored to the top-right of the screen. Tapping a label
 * sends its numeric type code to the caller's Handler as an empty message and closes the popup.
 * The constructor reads the screen height once, and show uses it so the popup stretches from the
 * given y offset down to the bottom edge.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class HealthAdviceTypePopup extends BasePopup implements View.OnClickListener {

	private View view;
	private int type;
	private Handler handler;
	/**
	 * Screen height in pixels, read in the constructor; the cast to Activity there means the
	 * context must be an Activity.
	 */
	private int height;

	public HealthAdviceTypePopup(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(500);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		view = LayoutInflater.from(context).inflate(R.layout.health_advice_type_popup, null);
		initView();
		setContent(view);
	}

	private void initView() {
		view.findViewById(R.id.tv_pressure).setOnClickListener(this);
		view.findViewById(R.id.tv_drug).setOnClickListener(this);
		view.findViewById(R.id.tv_food).setOnClickListener(this);
		view.findViewById(R.id.tv_sport).setOnClickListener(this);
		view.findViewById(R.id.tv_mood).setOnClickListener(this);
		view.findViewById(R.id.tv_sleep).setOnClickListener(this);
		view.findViewById(R.id.tv_weight).setOnClickListener(this);
		view.findViewById(R.id.tv_all).setOnClickListener(this);
		view.findViewById(R.id.tv_other).setOnClickListener(this);
		view.findViewById(R.id.tv_niao_jian).setOnClickListener(this);
		view.findViewById(R.id.tv_hemoglobin).setOnClickListener(this);
		type = 0;
	}

	@Override
	public void onClick(View view) {
		// Each label maps to a fixed code, and tv_all and the initial value both give 0. An id
		// that matches no case leaves the previous code in place, and that code is still sent.
		switch (view.getId()) {
		case R.id.tv_all:
			type = 0;
			break;
		case R.id.tv_pressure:
			type = 2;
			break;
		case R.id.tv_sport:
			type = 3;
			break;
		case R.id.tv_food:
			type = 4;
			break;
		case R.id.tv_drug:
			type = 5;
			break;
		case R.id.tv_weight:
			type = 6;
			break;
		case R.id.tv_sleep:
			type = 7;
			break;
		case R.id.tv_mood:
			type = 8;
			break;
		case R.id.tv_niao_jian:
			type = 12;
			break;
		case R.id.tv_hemoglobin:
			type = 14;
			break;
		case R.id.tv_other:
			type = 16;
			break;
		}
		handler.sendEmptyMessage(type);
		dismiss();
	}

	public void show(View parent, int y) {
		// The height is what is left of the screen below y: a 1920-pixel screen shown at y = 300
		// gives 1620. This replaces the 500 set in the constructor.
		setHeight(height - y);
		showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, y);
	}
}
