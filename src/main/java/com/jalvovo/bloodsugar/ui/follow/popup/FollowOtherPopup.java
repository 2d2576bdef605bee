/*
 * Menu popup with two follow entries, which start FollowAddActivity or FollowMyActivity. Any click
 * it handles, including on the ll_bg background, dismisses it. The constructor reads the screen
 * height once, and show() sizes the popup to fill from the given y offset down to the bottom edge,
 * pinned to the top-right corner.
 */
package com.jalvovo.bloodsugar.ui.follow.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.follow.FollowAddActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowMyActivity;

public class FollowOtherPopup extends BasePopup implements OnClickListener {
	private View view;
	/**
	 * Screen height in pixels from the activity's display metrics. The context must be an
	 * Activity, or the cast in the constructor fails.
	 */
	private int height;
	public FollowOtherPopup(Context context) {
		super(context);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// This fixed height is replaced in show(), which sets height - y before displaying.
		this.setHeight(500);
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		view = LayoutInflater.from(context).inflate(R.layout.follow_other_popup, null);
		initView();
		setContent(view);
		
	}
	
	private void initView() {
		view.findViewById(R.id.tv_follow_add).setOnClickListener(this);
		view.findViewById(R.id.tv_follow_other).setOnClickListener(this);
		view.findViewById(R.id.ll_bg).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_follow_add:
			context.startActivity(new Intent(context, FollowAddActivity.class));
			break;
		case R.id.tv_follow_other:
			context.startActivity(new Intent(context, FollowMyActivity.class));
			break;
		}
		// Runs after either entry is tapped and after an ll_bg tap, which has no case of its own.
		dismiss();
	}
	
	public void show(View view, int y) {
		// For example, a 1920-pixel screen with y 200 gives a 1720-pixel popup that reaches the
		// bottom edge.
		setHeight(height - y);
		showAtLocation(view, Gravity.TOP | Gravity.RIGHT , 0, y);
	}
}
