/*
 * Multi-choice popup with nine check boxes under a fixed title. initView looks up each box, makes
 * the popup its checked-change listener and indents its text by getMyInfoCheckBoxLeft. initData
 * then ticks box n when map holds a non-null value under the key "n", for "1" to "9". initData
 * needs initView to have run first, because it uses the box fields.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.os.Handler;
import android.widget.CheckBox;

import com.jalvovo.bloodsugar.R;

public class QbzzPopup extends CheckBoxPopup {
	/**
	 * Value returned by getFlag. The flags in these files are 2, 6 and 9, so this one differs from
	 * the others.
	 */
	public static final int FLAG = 6;
	private CheckBox c1;
	private CheckBox c2;
	private CheckBox c3;
	private CheckBox c4;
	private CheckBox c5;
	private CheckBox c6;
	private CheckBox c7;
	private CheckBox c8;
	private CheckBox c9;

	public QbzzPopup(Context context, Handler handler) {
		super(context, handler, R.layout.my_info_qbzz_popup);
		tvTitle.setText(context.getString(R.string.my_info_qbzz));
	}

	@Override
	public void initView() {
		c1 = (CheckBox) view.findViewById(R.id.my_info_qbzz_1);
		c1.setOnCheckedChangeListener(this);
		c2 = (CheckBox) view.findViewById(R.id.my_info_qbzz_2);
		c2.setOnCheckedChangeListener(this);
		c3 = (CheckBox) view.findViewById(R.id.my_info_qbzz_3);
		c3.setOnCheckedChangeListener(this);
		c4 = (CheckBox) view.findViewById(R.id.my_info_qbzz_4);
		c4.setOnCheckedChangeListener(this);
		c5 = (CheckBox) view.findViewById(R.id.my_info_qbzz_5);
		c5.setOnCheckedChangeListener(this);
		c6 = (CheckBox) view.findViewById(R.id.my_info_qbzz_6);
		c6.setOnCheckedChangeListener(this);
		c7 = (CheckBox) view.findViewById(R.id.my_info_qbzz_7);
		c7.setOnCheckedChangeListener(this);
		c8 = (CheckBox) view.findViewById(R.id.my_info_qbzz_8);
		c8.setOnCheckedChangeListener(this);
		c9 = (CheckBox) view.findViewById(R.id.my_info_qbzz_9);
		c9.setOnCheckedChangeListener(this);
		
		// Only the left padding is given, so the top, right and bottom padding of every box become
		// 0.
		c1.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c2.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c3.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c4.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c5.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c6.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c7.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c8.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		c9.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
	}

	@Override
	protected void initData() {
		// Boxes are only ever ticked here, never cleared, so a box that is already checked stays
		// checked whatever map holds. A key with a null value counts as absent.
		if (map.get("1") != null) {
			c1.setChecked(true);
		}
		if (map.get("2") != null) {
			c2.setChecked(true);
		}
		if (map.get("3") != null) {
			c3.setChecked(true);
		}
		if (map.get("4") != null) {
			c4.setChecked(true);
		}
		if (map.get("5") != null) {
			c5.setChecked(true);
		}
		if (map.get("6") != null) {
			c6.setChecked(true);
		}
		if (map.get("7") != null) {
			c7.setChecked(true);
		}
		if (map.get("8") != null) {
			c8.setChecked(true);
		}
		if (map.get("9") != null) {
			c9.setChecked(true);
		}
	}

	@Override
	public int getFlag() {
		return FLAG;
	}
}
