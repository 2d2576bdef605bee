/*
 * Multi-choice popup of twenty check boxes that share one map with the base class: each box's hint
 * text is its key and its label the value. initView looks up every box, attaches this popup as
 * listener and aligns the padding. initData ticks boxes whose key is already in the map, and
 * onCheckedChanged keeps the map in step as boxes change. Box "20" is exclusive: checking it
 * clears every other box and key, and checking any other box unchecks it.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalvovo.bloodsugar.R;

/** 其他疾病信息输入项组件*/
public class QtjbPopup extends CheckBoxPopup {
	public static final int FLAG = 7;
	/**
	 * One field per option; the hint text of each box, not the field name, supplies the map key
	 * used by initData and onCheckedChanged.
	 */
	private CheckBox checkBox1, checkBox11, checkBox13, checkBox10, checkBox2,
			checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, checkBox8,
			checkBox9, checkBox20, checkBox12, checkBox14, checkBox15,
			checkBox16, checkBox17, checkBox18, checkBox19;

	public QtjbPopup(Context context, Handler handler) {
		super(context, handler, R.layout.my_info_qtjb_popup);

		tvTitle.setText(context.getString(R.string.my_info_qtjb));
	}

	/** 实现布局*/
	@Override
	public void initView() {
		// Listeners are attached before any state is set, so every later setChecked call, here or
		// in onCheckedChanged, goes back through onCheckedChanged.
		checkBox1 = (CheckBox) view.findViewById(R.id.my_info_qtjb_1);
		checkBox1.setOnCheckedChangeListener(this);
		checkBox2 = (CheckBox) view.findViewById(R.id.my_info_qtjb_2);
		checkBox2.setOnCheckedChangeListener(this);
		checkBox3 = (CheckBox) view.findViewById(R.id.my_info_qtjb_3);
		checkBox3.setOnCheckedChangeListener(this);
		checkBox4 = (CheckBox) view.findViewById(R.id.my_info_qtjb_4);
		checkBox4.setOnCheckedChangeListener(this);
		checkBox5 = (CheckBox) view.findViewById(R.id.my_info_qtjb_5);
		checkBox5.setOnCheckedChangeListener(this);
		checkBox6 = (CheckBox) view.findViewById(R.id.my_info_qtjb_6);
		checkBox6.setOnCheckedChangeListener(this);
		checkBox7 = (CheckBox) view.findViewById(R.id.my_info_qtjb_7);
		checkBox7.setOnCheckedChangeListener(this);
		checkBox8 = (CheckBox) view.findViewById(R.id.my_info_qtjb_8);
		checkBox8.setOnCheckedChangeListener(this);
		checkBox9 = (CheckBox) view.findViewById(R.id.my_info_qtjb_9);
		checkBox9.setOnCheckedChangeListener(this);
		checkBox10 = (CheckBox) view.findViewById(R.id.my_info_qtjb_10);
		checkBox10.setOnCheckedChangeListener(this);
		checkBox11 = (CheckBox) view.findViewById(R.id.my_info_qtjb_11);
		checkBox11.setOnCheckedChangeListener(this);
		checkBox12 = (CheckBox) view.findViewById(R.id.my_info_qtjb_12);
		checkBox12.setOnCheckedChangeListener(this);
		checkBox13 = (CheckBox) view.findViewById(R.id.my_info_qtjb_13);
		checkBox13.setOnCheckedChangeListener(this);
		checkBox14 = (CheckBox) view.findViewById(R.id.my_info_qtjb_14);
		checkBox14.setOnCheckedChangeListener(this);
		checkBox15 = (CheckBox) view.findViewById(R.id.my_info_qtjb_15);
		checkBox15.setOnCheckedChangeListener(this);
		checkBox16 = (CheckBox) view.findViewById(R.id.my_info_qtjb_16);
		checkBox16.setOnCheckedChangeListener(this);
		checkBox17 = (CheckBox) view.findViewById(R.id.my_info_qtjb_17);
		checkBox17.setOnCheckedChangeListener(this);
		checkBox18 = (CheckBox) view.findViewById(R.id.my_info_qtjb_18);
		checkBox18.setOnCheckedChangeListener(this);
		checkBox19 = (CheckBox) view.findViewById(R.id.my_info_qtjb_19);
		checkBox19.setOnCheckedChangeListener(this);
		checkBox20 = (CheckBox) view.findViewById(R.id.my_info_qtjb_20);
		checkBox20.setOnCheckedChangeListener(this);

		// All boxes get the same left inset from getMyInfoCheckBoxLeft, with other sides zeroed,
		// so their labels line up.
		checkBox1.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox2.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox3.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox4.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox5.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox6.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox7.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox8.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox9.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox10.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox11.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox12.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox13.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox14.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox15.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox16.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox17.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox18.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox19.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
		checkBox20.setPadding(getMyInfoCheckBoxLeft(), 0, 0, 0);
	}

	@Override
	protected void initData() {
		// Only whether a key is present matters; the stored value is ignored, and boxes whose key
		// is absent are not unchecked. Once listeners are attached, each setChecked(true) also
		// runs onCheckedChanged, which writes the box's label back under its key. Box 20 is
		// handled last, so a map holding "20" with other keys ends with only "20" checked.
		if (map.get("1") != null) {
			checkBox1.setChecked(true);
		}
		if (map.get("2") != null) {
			checkBox2.setChecked(true);
		}
		if (map.get("3") != null) {
			checkBox3.setChecked(true);
		}
		if (map.get("4") != null) {
			checkBox4.setChecked(true);
		}
		if (map.get("5") != null) {
			checkBox5.setChecked(true);
		}
		if (map.get("6") != null) {
			checkBox6.setChecked(true);
		}
		if (map.get("7") != null) {
			checkBox7.setChecked(true);
		}
		if (map.get("8") != null) {
			checkBox8.setChecked(true);
		}
		if (map.get("9") != null) {
			checkBox9.setChecked(true);
		}
		if (map.get("10") != null) {
			checkBox10.setChecked(true);
		}
		if (map.get("11") != null) {
			checkBox11.setChecked(true);
		}
		if (map.get("12") != null) {
			checkBox12.setChecked(true);
		}
		if (map.get("13") != null) {
			checkBox13.setChecked(true);
		}
		if (map.get("14") != null) {
			checkBox14.setChecked(true);
		}
		if (map.get("15") != null) {
			checkBox15.setChecked(true);
		}
		if (map.get("16") != null) {
			checkBox16.setChecked(true);
		}
		if (map.get("17") != null) {
			checkBox17.setChecked(true);
		}
		if (map.get("18") != null) {
			checkBox18.setChecked(true);
		}
		if (map.get("19") != null) {
			checkBox19.setChecked(true);
		}
		if (map.get("20") != null) {
			checkBox20.setChecked(true);
		}
	}

	@Override
	public int getFlag() {
		return FLAG;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The hint is the map key, so each box needs one, and box 20's hint must be "20" for the
		// exclusive branch below.
		String hint = buttonView.getHint().toString();
		if (isChecked) {
			String text = buttonView.getText().toString();
			// The map is cleared first, then boxes 1–19 are unchecked; each uncheck re-enters this
			// method and removes a key that is already gone. "20" is put last, so {"1": a, "3": b}
			// becomes {"20": label}.
			if (hint.equals("20")) {
				map.clear();
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
				checkBox5.setChecked(false);
				checkBox6.setChecked(false);
				checkBox7.setChecked(false);
				checkBox8.setChecked(false);
				checkBox9.setChecked(false);
				checkBox10.setChecked(false);
				checkBox11.setChecked(false);
				checkBox12.setChecked(false);
				checkBox13.setChecked(false);
				checkBox14.setChecked(false);
				checkBox15.setChecked(false);
				checkBox16.setChecked(false);
				checkBox17.setChecked(false);
				checkBox18.setChecked(false);
				checkBox19.setChecked(false);
			} else {
				// This nested callback removes "20" before this box's key is added, so checking
				// box 5 while 20 is set leaves only "5".
				checkBox20.setChecked(false);
			}
			map.put(hint, text);
		} else {
			// Removing a key that is not present changes nothing, which is the case during the
			// clearing loop above.
			map.remove(hint);
		}
	}
}
