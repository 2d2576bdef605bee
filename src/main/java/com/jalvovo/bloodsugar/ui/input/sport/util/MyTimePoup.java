/*
 * Shows a pop-up with hour and minute wheels that opens at the current time. On confirm it formats
 * the picked values as "hour:minute" into the inherited selectedText. initView sets the inherited
 * flag and sets up both wheels through the static helper, and ok reads the wheels back.
 */
package com.jalvovo.bloodsugar.ui.input.sport.util;

import android.content.Context;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbStrUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时分
 */
public class MyTimePoup extends MyInfoBasePopup {
	public static final int FLAG = 0x0002;
	private AbWheelView mWheelViewD;
	private AbWheelView mWheelViewM;
	private List<String> textDMList;
	private List<String> textDMDateList;

	public MyTimePoup(Context context, MyInfoBasePopup.Change change) {
		super(context, R.layout.sport_wheelortime, change);
	}

	@Override
	protected void ok() {
		// wheelView2 (mWheelViewM) holds minutes and wheelView1 (mWheelViewD) holds hours, so the
		// string starts with index3 and then index2. Wheel positions are used directly as values,
		// since the adapter ranges start at 0.
		int index2 = mWheelViewM.getCurrentItem();
		int index3 = mWheelViewD.getCurrentItem();
		Calendar calendar = Calendar.getInstance();// 获取当前日期
		int second = calendar.get(calendar.SECOND);
		selectedText = AbStrUtil.dateTimeFormat(index3 + ":" + index2);// 传递过去的对象包含了点与分
	}

	@Override
	protected void initView() {
		textDMList = new ArrayList<String>();
		textDMDateList = new ArrayList<String>();
		
		flag = FLAG;
		mWheelViewM = (AbWheelView) contentView.findViewById(R.id.wheelView2);// 时分
		mWheelViewD = (AbWheelView) contentView.findViewById(R.id.wheelView1);// 时分
		// Because init is true, the 10:00 passed here is replaced by the current time.
		initWheelTimePickerORAddAlarm(mWheelViewD, mWheelViewM, 10, 00, true);// 时分
		
	}

	/**
	 * Fills the first wheel with 0 to 23 and the second with 0 to 59, both cyclic, and selects the
	 * hour and minute by position. When init is true the arguments are ignored and the current
	 * hour and minute are used. The label colour 0x80000000 is black at half alpha.
	 */
	public static void initWheelTimePickerORAddAlarm(AbWheelView mWheelViewHH,
			AbWheelView mWheelViewMM, int hour, int minute, boolean init) {
		Calendar calendar = Calendar.getInstance();// 获取当前日期
		int hh = calendar.get(calendar.HOUR_OF_DAY);
		int mm = calendar.get(calendar.MINUTE);
		if (init == true) {
			hour = hh;
			minute = mm;
		}
		String time = AbStrUtil.dateTimeFormat(hour + ":" + minute);
		mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setLabel("点");
		mWheelViewHH.setCurrentItem(hour);
		mWheelViewHH.setValueTextSize(32);
		mWheelViewHH.setLabelTextSize(30);
		mWheelViewHH.setLabelTextColor(0x80000000);

		mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setLabel("分");
		mWheelViewMM.setCurrentItem(minute);
		mWheelViewMM.setValueTextSize(32);
		mWheelViewMM.setLabelTextSize(30);
		mWheelViewMM.setLabelTextColor(0x80000000);
	}
}
