/*
 * Four-option single-choice popup on the SingleCheckPopup flow, reporting flag 14 with a 1-based
 * index and the chosen label.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;

/** 治疗方式 选择项组件*/
public class ZlfsPopup extends SingleCheckPopup {
	public static final int FLAG = 14;

	public ZlfsPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, handler, R.layout.my_info_zlfs_popup);

		tvTitle.setText(context.getString(R.string.my_info_zlfs));

		setFocusable(true);

		setMyInfoSingle(view, R.id.my_info_zlfs_1);
		setMyInfoSingle(view, R.id.my_info_zlfs_2);
		setMyInfoSingle(view, R.id.my_info_zlfs_3);
		setMyInfoSingle(view, R.id.my_info_zlfs_4);
	}

	@Override
	protected void initData(int selIndex) {
		// Indices 1–4 select the matching button; 0, -1 or any other value leave the group as show
		// cleared it.
		switch (selIndex) {
		case 1:
			rg.check(R.id.my_info_zlfs_1);
			break;
		case 2:
			rg.check(R.id.my_info_zlfs_2);
			break;
		case 3:
			rg.check(R.id.my_info_zlfs_3);
			break;
		case 4:
			rg.check(R.id.my_info_zlfs_4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void checkChange(int checkedId) {
		// Each branch writes the index and label together, so onSubmit sends a matching pair.
		// Unknown ids, including -1 from clearCheck, change nothing.
		switch (checkedId) {
		case R.id.my_info_zlfs_1:
			this.selIndex = 1;
			this.str = this.context.getString(R.string.my_info_zlfs_1);
			break;
		case R.id.my_info_zlfs_2:
			this.selIndex = 2;
			this.str = this.context.getString(R.string.my_info_zlfs_2);
			break;
		case R.id.my_info_zlfs_3:
			this.selIndex = 3;
			this.str = this.context.getString(R.string.my_info_zlfs_3);
			break;
		case R.id.my_info_zlfs_4:
			this.selIndex = 4;
			this.str = this.context.getString(R.string.my_info_zlfs_4);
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
