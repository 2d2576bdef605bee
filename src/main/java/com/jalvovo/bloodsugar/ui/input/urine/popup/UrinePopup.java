/*
 * Single-wheel picker over HealthUrineDeterminationActivity.css, tagged with FLAG 113; its OK
 * button resets the shared static oInt to 0 when the selection is "0" or empty, then closes the
 * popup.
 */
package com.jalvovo.bloodsugar.ui.input.urine.popup;

import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineDeterminationActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.WheelBasePopup;
import com.jalvovo.bloodsugar.view.adapter.AbObjectWheelAdapter;

/**
 * 尿常规
 */
public class UrinePopup extends WheelBasePopup {
	public static final int FLAG = 113;
	public static int oInt = 0;
	public static String oString;

	public UrinePopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler);
		// Takes the selectedText value left by the superclass constructor.
		oString = selectedText;
		contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For example, selectedText "0" sets oString to "0" and oInt to 0; any other text
				// leaves both statics unchanged and only dismisses.
				if(selectedText.equals("0") || selectedText.equals("")){
					oString = selectedText;
					oInt = 0;
				}
				dismiss();
			}
		});
	}
	@Override
	protected void setAdapter() {
		flag=FLAG;
		// Not cyclic, so the wheel stops at the first and last css entries.
		mWheelView.setCyclic(false);
		tvTitle.setVisibility(View.VISIBLE);
		mWheelView.setAdapter(new AbObjectWheelAdapter<String>(HealthUrineDeterminationActivity.css,HealthUrineDeterminationActivity.css.length));
	}
}
