/*
 * Single-choice popup with four radio options, reported with flag 15. initData and checkChange map
 * in opposite directions between the 1-based index and the radio ids, and checkChange also loads
 * the matching display string, so the two switches must stay in step.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;

public class MyInfoTlhdPopup extends SingleCheckPopup {

	public static final int FLAG = 15;


	public MyInfoTlhdPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.my_info_tlhd_popup);
		tvTitle.setText(context.getString(R.string.my_info_tlnd));
		setMyInfoSingle(view, R.id.wcxx);
		setMyInfoSingle(view, R.id.qdhd);
		setMyInfoSingle(view, R.id.zdhd);
		setMyInfoSingle(view, R.id.zhdhd);

	}

	@Override
	protected void initData(int selIndex) {
		// Values outside 1–4 check nothing.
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
			case 4:
				rg.check(R.id.zhdhd);
				break;
		}
	}

	@Override
	protected void checkChange(int checkedId) {
		// Unlisted ids leave selIndex and str unchanged.
		switch (checkedId) {
		case R.id.wcxx:
			selIndex = 1;
			str = context.getString(R.string.my_info_tlnd_1);
			break;
		case R.id.qdhd:
			selIndex = 2;		
			str = context.getString(R.string.my_info_tlnd_2);
			break;
		case R.id.zdhd:
			selIndex = 3;
			str = context.getString(R.string.my_info_tlnd_3);
			break;
		case R.id.zhdhd:
			selIndex = 4;
			str = context.getString(R.string.my_info_tlnd_4);
			break;
		}

	}

	@Override
	public int getFlag() {
		return FLAG;
	}


}
