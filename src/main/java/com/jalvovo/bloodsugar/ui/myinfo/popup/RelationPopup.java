/*
 * Single-choice popup offering fourteen radio options under a fixed title. The constructor
 * registers each option through setMyInfoSingle on the inherited view. checkChange maps a checked
 * id to selIndex 1 to 14 and loads the matching label string, and initData maps a stored index
 * back to its radio id. The two switches must stay in step, with the nth id paired to index n and
 * string n in both.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;

public class RelationPopup extends SingleCheckPopup {
	
	/**
	 * Returned by getFlag to identify this popup.
	 */
	public static final int FLAG = 9;
	
	public RelationPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.my_info_relation_popup);
		tvTitle.setText(context.getString(R.string.my_info_hzgx));
		setMyInfoSingle(view, R.id.my_info_hzgx_1);
		setMyInfoSingle(view, R.id.my_info_hzgx_2);
		setMyInfoSingle(view, R.id.my_info_hzgx_3);
		setMyInfoSingle(view, R.id.my_info_hzgx_4);
		setMyInfoSingle(view, R.id.my_info_hzgx_5);
		setMyInfoSingle(view, R.id.my_info_hzgx_6);
		setMyInfoSingle(view, R.id.my_info_hzgx_7);
		setMyInfoSingle(view, R.id.my_info_hzgx_8);
		setMyInfoSingle(view, R.id.my_info_hzgx_9);
		setMyInfoSingle(view, R.id.my_info_hzgx_10);
		setMyInfoSingle(view, R.id.my_info_hzgx_11);
		setMyInfoSingle(view, R.id.my_info_hzgx_12);
		setMyInfoSingle(view, R.id.my_info_hzgx_13);
		setMyInfoSingle(view, R.id.my_info_hzgx_14);
	}

	@Override
	protected void initData(final int selIndex) {
		// An index of 0, a negative index or one above 14 checks no button; for example, 15 leaves
		// the group untouched by this call.
		switch (selIndex) {
		case 1:
			rg.check(R.id.my_info_hzgx_1);
			break;
		case 2:
			rg.check(R.id.my_info_hzgx_2);
			break;
		case 3:
			rg.check(R.id.my_info_hzgx_3);
			break;
		case 4:
			rg.check(R.id.my_info_hzgx_4);
			break;
		case 5:
			rg.check(R.id.my_info_hzgx_5);
			break;
		case 6:
			rg.check(R.id.my_info_hzgx_6);
			break;
		case 7:
			rg.check(R.id.my_info_hzgx_7);
			break;
		case 8:
			rg.check(R.id.my_info_hzgx_8);
			break;
		case 9:
			rg.check(R.id.my_info_hzgx_9);
			break;
		case 10:
			rg.check(R.id.my_info_hzgx_10);
			break;
		case 11:
			rg.check(R.id.my_info_hzgx_11);
			break;
		case 12:
			rg.check(R.id.my_info_hzgx_12);
			break;
		case 13:
			rg.check(R.id.my_info_hzgx_13);
			break;
		case 14:
			rg.check(R.id.my_info_hzgx_14);
			break;
		default:
			break;
		}
	}

	@Override
	protected void checkChange(int i) {
		// Each case sets both the index and its label, so checking the seventh option gives
		// selIndex 7 and the seventh string. An unknown id changes neither, and the previous
		// choice remains.
		switch (i) {
		case R.id.my_info_hzgx_1:
			selIndex = 1;
			str = context.getString(R.string.my_info_hzgx_1);
			break;
		case R.id.my_info_hzgx_2:
			selIndex = 2;
			str = context.getString(R.string.my_info_hzgx_2);
			break;
		case R.id.my_info_hzgx_3:
			selIndex = 3;
			str = context.getString(R.string.my_info_hzgx_3);
			break;
		case R.id.my_info_hzgx_4:
			selIndex = 4;
			str = context.getString(R.string.my_info_hzgx_4);
			break;
		case R.id.my_info_hzgx_5:
			selIndex = 5;
			str = context.getString(R.string.my_info_hzgx_5);
			break;
		case R.id.my_info_hzgx_6:
			selIndex = 6;
			str = context.getString(R.string.my_info_hzgx_6);
			break;
		case R.id.my_info_hzgx_7:
			selIndex = 7;
			str = context.getString(R.string.my_info_hzgx_7);
			break;
		case R.id.my_info_hzgx_8:
			selIndex = 8;
			str = context.getString(R.string.my_info_hzgx_8);
			break;
		case R.id.my_info_hzgx_9:
			selIndex = 9;
			str = context.getString(R.string.my_info_hzgx_9);
			break;
		case R.id.my_info_hzgx_10:
			selIndex = 10;
			str = context.getString(R.string.my_info_hzgx_10);
			break;
		case R.id.my_info_hzgx_11:
			selIndex = 11;
			str = context.getString(R.string.my_info_hzgx_11);
			break;
		case R.id.my_info_hzgx_12:
			selIndex = 12;
			str = context.getString(R.string.my_info_hzgx_12);
			break;
		case R.id.my_info_hzgx_13:
			selIndex = 13;
			str = context.getString(R.string.my_info_hzgx_13);
			break;
		case R.id.my_info_hzgx_14:
			selIndex = 14;
			str = context.getString(R.string.my_info_hzgx_14);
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
