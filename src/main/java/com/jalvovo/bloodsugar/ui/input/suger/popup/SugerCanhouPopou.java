/*
 * Builds a focusable popup that fills the screen in both directions and shows the
 * suger_canhou_popup layout, kept in the inherited view field and passed to setContent.
 */
package com.jalvovo.bloodsugar.ui.input.suger.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class SugerCanhouPopou  extends BasePopup{

	public SugerCanhouPopou(Context context) {
		super(context);
		 // 设置自定义布局给自定义PopupWindow
		view = LayoutInflater.from(context).inflate(R.layout.suger_canhou_popup, null);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setContent(view);
		setFocusable(true);
	}

}
