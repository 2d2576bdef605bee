/*
 * Two-option single-choice popup on the SingleCheckPopup flow, reporting flag 12.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;

/** 信息单选项组件*/
public class WgzxdxtPopup extends SingleCheckPopup {
	public static final int FLAG = 12;

	public WgzxdxtPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.my_info_wgzxdt_popup);

		tvTitle.setText(context.getString(R.string.my_info_wgzxdxt));

		setMyInfoSingle(view, R.id.my_info_wgzxdxt_1);
		setMyInfoSingle(view, R.id.my_info_wgzxdxt_2);
	}

	@Override
	protected void checkChange(int checkedId) {
		// The mapping is crossed: button _2 gives index 0 and button _1 gives index 1. initData
		// uses the same pairing, so stored indices round-trip.
		switch (checkedId) {
		case R.id.my_info_wgzxdxt_2:
			this.selIndex = 0;
			this.str = this.context.getString(R.string.my_info_wgzxdxt_2);
			break;
		case R.id.my_info_wgzxdxt_1:
			this.selIndex = 1;
			this.str = this.context.getString(R.string.my_info_wgzxdxt_1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(int selIndex) {
		// Indices other than 0 or 1 leave both buttons unchecked.
		switch (selIndex) {
		case 0:
			rg.check(R.id.my_info_wgzxdxt_2);
			break;
		case 1:
			rg.check(R.id.my_info_wgzxdxt_1);
			break;
		default:
			break;
		}
	}

	@Override
	public int getFlag() {
		return FLAG;
	}
}
