/*
 * Popup with three options, sd, kd and zd; each calls the method of the same name on the hosting
 * BoxSetNetWorkActivity and then dismisses the popup. The context must be that activity, since the
 * constructor casts it and reads the screen height in pixels from its window manager. show sizes
 * the popup to fill the screen from a given y offset down to the bottom, anchored at the top
 * right.
 */
package com.jalvovo.bloodsugar.ui.box.popup;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetNetWorkActivity;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class BoxSetNetWorkPopup extends BasePopup implements OnClickListener {

	private View view;
	private OnClickListener onClickListener;
	private int height;
	private BoxSetNetWorkActivity activity;

	public BoxSetNetWorkPopup(Context context) {
		super(context);
		
		setWidth(LayoutParams.MATCH_PARENT);
		// Overwritten by show before the popup appears.
		setHeight(500);
		WindowManager wm;
		DisplayMetrics metric;
		metric = new DisplayMetrics();
		activity = (BoxSetNetWorkActivity) context;
		wm = activity.getWindowManager();
		wm.getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		view = LayoutInflater.from(context).inflate(R.layout.box_set_network_popup, null);
		initView();

		setContent(view);
	}

	private void initView() {
		view.findViewById(R.id.sd).setOnClickListener(this);
		view.findViewById(R.id.kd).setOnClickListener(this);
		view.findViewById(R.id.zd).setOnClickListener(this);
	}

	/**
	 * 保存点击监听器
	 */
	public void setOnclick(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void show(View v, int y) {
		// For example, a 1920-pixel screen with y 200 gives a 1720-pixel-high popup.
		setHeight(height - y);
		this.showAtLocation(v, Gravity.RIGHT|Gravity.TOP, 0, y);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sd:
			activity.sd();
			break;

		case R.id.kd:
			activity.kd();
			break;

		case R.id.zd:
			activity.zd();
			break;
		}

		// Any of the three options closes the popup.
		this.dismiss();
	}
}
