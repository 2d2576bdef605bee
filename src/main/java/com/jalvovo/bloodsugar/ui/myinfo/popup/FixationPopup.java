/*
 * Single-choice popup with three radio options under a fixed title. checkChange turns a checked
 * radio id into a 1-based selIndex and its label text. initData does the reverse, so a stored
 * index from 1 to 3 re-checks the matching button, and any other index checks nothing.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;

public class FixationPopup extends SingleCheckPopup {
	
	/**
	 * Identifies this popup through getFlag.
	 */
	public static final int FLAG = 2;
	
	public FixationPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.my_info_fixation_popup);
		tvTitle.setText(context.getString(R.string.my_info_gdys));
		setMyInfoSingle(view, R.id.wcxx);
		setMyInfoSingle(view, R.id.qdhd);
		setMyInfoSingle(view, R.id.zdhd);
	}

	@Override
	protected void checkChange(int i) {
		switch (i) {
		case R.id.wcxx:
			// An unknown id leaves selIndex and str unchanged.
			selIndex = 1;
			str = context.getString(R.string.my_info_gdys_1);
			break;
		case R.id.qdhd:
			selIndex = 2;
			str = context.getString(R.string.my_info_gdys_2);
			break;
		case R.id.zdhd:
			selIndex = 3;
			str = context.getString(R.string.my_info_gdys_3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(final int selIndex) {
		switch (selIndex) {
		case 1:
			rg.check(R.id.wcxx);
			break;
		case 2:
			rg.check(R.id.qdhd);
			break;
		case 3:
			rg.check(R.id.zdhd);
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
