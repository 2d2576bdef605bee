/*
 * Three-option single-choice popup on the SingleCheckPopup flow, reporting flag 8. The radio
 * group's change listener calls checkChange, which records a 1-based index and the option's label,
 * and show(selIndex) pre-checks the matching button through initData.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;

/** 日常饭信息选择项组件*/
public class RcfPopup extends SingleCheckPopup {
	public static final int FLAG = 8;

	public RcfPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.my_info_rcf_popup);

		tvTitle.setText(context.getString(R.string.my_info_rcf));

		setMyInfoSingle(view, R.id.my_info_rcf_1);
		setMyInfoSingle(view, R.id.my_info_rcf_2);
		setMyInfoSingle(view, R.id.my_info_rcf_3);
	}

	@Override
	protected void initData(int selIndex) {
		// Only 1–3 map to a button; any other index, such as the default -1, leaves the group as
		// show cleared it.
		switch (selIndex) {
		case 1:
			rg.check(R.id.my_info_rcf_1);
			break;
		case 2:
			rg.check(R.id.my_info_rcf_2);
			break;
		case 3:
			rg.check(R.id.my_info_rcf_3);
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the 1-based index and the option's label, which onSubmit passes to the handler.
	 */
	@Override
	protected void checkChange(int checkedId) {
		switch (checkedId) {
		case R.id.my_info_rcf_1:
			this.selIndex = 1;
			this.str = this.context.getString(R.string.my_info_rcf_1);
			break;
		case R.id.my_info_rcf_2:
			this.selIndex = 2;
			this.str = this.context.getString(R.string.my_info_rcf_2);
			break;
		case R.id.my_info_rcf_3:
			this.selIndex = 3;
			this.str = this.context.getString(R.string.my_info_rcf_3);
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
