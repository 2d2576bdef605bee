/*
 * Single-choice popup for urine color with ten radio options: checkChange turns a checked option
 * id into the numeric index 1 to 10 plus its localized label, and initData does the reverse,
 * checking the option for a stored index.
 */
package com.jalvovo.bloodsugar.ui.input.urine.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.SingleCheckPopup;

/**
 * 尿液颜色
 */
public class UrineColorPopup extends SingleCheckPopup {
	/**
	 * Returned by getFlag; a value distinct from UrinePopup.FLAG, which is 113.
	 */
	public static final int FLAG = 1008;
	
	public UrineColorPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context,handler, R.layout.urine_color_popup);
		// Options are registered in order color1 to color10; these ids and the indexes in both
		// switches below must stay aligned.
		setMyInfoSingle(view, R.id.color1);
		setMyInfoSingle(view, R.id.color2);
		setMyInfoSingle(view, R.id.color3);
		setMyInfoSingle(view, R.id.color4);
		setMyInfoSingle(view, R.id.color5);
		setMyInfoSingle(view, R.id.color6);
		setMyInfoSingle(view, R.id.color7);
		setMyInfoSingle(view, R.id.color8);
		setMyInfoSingle(view, R.id.color9);
		setMyInfoSingle(view, R.id.color10);
	}

	@Override
	protected void checkChange(int id) {
		// An id outside the ten options leaves selIndex and str at their previous values.
		switch (id) {
		case R.id.color1:
			// The index is the option number, so color4 gives selIndex 4 and the text of
			// urine_analysis_color_4.
			this.selIndex = 1;
			str = context.getString(R.string.urine_analysis_color_1);
			break;
		case R.id.color2:
			this.selIndex = 2;
			str = context.getString(R.string.urine_analysis_color_2);
			break;
		case R.id.color3:
			this.selIndex = 3;
			str = context.getString(R.string.urine_analysis_color_3);
			break;
		case R.id.color4:
			this.selIndex = 4;
			str = context.getString(R.string.urine_analysis_color_4);
			break;
		case R.id.color5:
			this.selIndex = 5;
			str = context.getString(R.string.urine_analysis_color_5);
			break;
		case R.id.color6:
			this.selIndex = 6;
			str = context.getString(R.string.urine_analysis_color_6);
			break;
		case R.id.color7:
			this.selIndex = 7;
			str = context.getString(R.string.urine_analysis_color_7);
			break;
		case R.id.color8:
			this.selIndex = 8;
			str = context.getString(R.string.urine_analysis_color_8);
			break;
		case R.id.color9:
			this.selIndex = 9;
			str = context.getString(R.string.urine_analysis_color_9);
			break;
		case R.id.color10:
			this.selIndex = 10;
			str = context.getString(R.string.urine_analysis_color_10);
			break;
		}
	}

	@Override
	protected void initData(int id) {
		// Any index outside 1 to 10, including the default 0, checks nothing and keeps the group's
		// current state.
		switch (id) {
		case 1:
			rg.check(R.id.color1);
			break;
		case 2:
			rg.check(R.id.color2);
			break;
		case 3:
			rg.check(R.id.color3);
			break;
		case 4:
			rg.check(R.id.color4);
			break;
		case 5:
			rg.check(R.id.color5);
			break;
		case 6:
			rg.check(R.id.color6);
			break;
		case 7:
			rg.check(R.id.color7);
			break;
		case 8:
			rg.check(R.id.color8);
			break;
		case 9:
			rg.check(R.id.color9);
			break;
		case 10:
			rg.check(R.id.color10);
			break;
		}
	}
	@Override
	protected int getFlag() {
		return FLAG;
	}
}
