/*
 * Configures the inherited wheel popup as a drug unit picker. It stores FLAG in the inherited flag
 * field, makes the wheel non-cyclic, shows the title and lists every string in
 * DrugInputActivity.units.
 */
package com.jalvovo.bloodsugar.ui.input.drug.popup;

import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.WheelBasePopup;
import com.jalvovo.bloodsugar.view.adapter.AbObjectWheelAdapter;

/**
 * 单位选择
 */
public class DrugUnitPopup extends WheelBasePopup {

	public static final int FLAG = 113;

	public DrugUnitPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler);
	}

	@Override
	protected void setAdapter() {
		this.flag = FLAG;
		mWheelView.setCyclic(false);
		tvTitle.setVisibility(View.VISIBLE);
		//设置显示的数据
		mWheelView.setAdapter(new AbObjectWheelAdapter<String>(DrugInputActivity.units, DrugInputActivity.units.length));
	}
}
