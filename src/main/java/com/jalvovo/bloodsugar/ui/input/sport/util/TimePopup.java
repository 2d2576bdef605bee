/*
 * Shows an hour and minute pop-up on a three-wheel layout whose first wheel is hidden, which
 * leaves wheelView2 for hours and wheelView3 for minutes. initView sets both wheels to the current
 * time. ok turns the chosen positions into an "hour:minute" string through AbStrUtil.timeFormat
 * and stores it in the inherited selectedText.
 */
package com.jalvovo.bloodsugar.ui.input.sport.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbStrUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;

import java.util.Calendar;

@SuppressLint("ViewConstructor")
public class TimePopup extends MyInfoBasePopup {
	public static final int FLAG = 0x0070;
	private AbWheelView mWheelViewY, mWheelViewM, mWheelViewD;

	public TimePopup(Context context, MyInfoBasePopup.Change change) {
		super(context, R.layout.wheelorday, change);
	}

	@Override
	protected void initView() {
		flag = FLAG;
		mWheelViewY = (AbWheelView) contentView.findViewById(R.id.wheelView1);// 时分

		mWheelViewM = (AbWheelView) contentView.findViewById(R.id.wheelView2);// 时分
		mWheelViewD = (AbWheelView) contentView.findViewById(R.id.wheelView3);// 时分
		// GONE removes the unused first wheel from the layout as well as hiding it.
		mWheelViewY.setVisibility(View.GONE);
		Calendar calendar = Calendar.getInstance();// 获取当前日期
		int hour = calendar.get(calendar.HOUR_OF_DAY);
		int minute = calendar.get(calendar.MINUTE);

		// Because init is true, the helper reads the clock again, so the hour and minute read here
		// are not the ones it uses.
		initWheelTimePicker(mWheelViewM, mWheelViewD, hour, minute, true);// 时分
	}

	@Override
	protected void ok() {// 确定按钮点击之后调用的方法
		// 时分处理
		int index2 = mWheelViewM.getCurrentItem();
		// index2 is the hour from wheelView2 and index3 is the minute from wheelView3. Positions
		// equal values because both adapters start at 0.
		int index3 = mWheelViewD.getCurrentItem();
		String time = AbStrUtil.timeFormat(index2 + ":" + index3);
		selectedText = time;// 传递过去的对象包含了点与分
	}

	/**
	 * 初始化小时日期Picker
	 * 
	 * @param mWheelViewHH
	 * @param mWheelViewMM
	 */
	public void initWheelTimePicker(AbWheelView mWheelViewHH,
			AbWheelView mWheelViewMM, int hour, int minute, boolean init) {
		// When init is true, the hour and minute arguments are replaced by the current clock.
		// Otherwise they are used as wheel positions, so 0 to 23 and 0 to 59 map to the same hour
		// and minute.
		Calendar calendar = Calendar.getInstance();// 获取当前日期
		int hh = calendar.get(calendar.HOUR_OF_DAY);
		int mm = calendar.get(calendar.MINUTE);
		if (init == true) {
			hour = hh;
			minute = mm;
		}

		mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setLabel("点");
		mWheelViewHH.setCurrentItem(hour);
		mWheelViewHH.setValueTextSize(32);
		mWheelViewHH.setLabelTextSize(30);
		// 0x80000000 is an ARGB colour: black at half alpha.
		mWheelViewHH.setLabelTextColor(0x80000000);

		mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setLabel("分");
		mWheelViewMM.setCurrentItem(minute);
		mWheelViewMM.setValueTextSize(32);
		mWheelViewMM.setLabelTextSize(30);
		mWheelViewMM.setLabelTextColor(0x80000000);// 0x80000000
	}
}
