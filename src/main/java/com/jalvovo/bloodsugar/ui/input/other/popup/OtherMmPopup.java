/*
 * Shows a popup anchored to the bottom of the screen with wheel pickers for a time of day, and
 * passes the chosen hour and minute to a MyInfoBasePopup.Change callback when OK is tapped. Each
 * constructor runs init first, which inflates the layout, wires both buttons and, through
 * initView, creates the lists and finds the wheels; initWheelTimePicker then fills them. The three
 * wheels serve as a hidden month-day wheel, an hour wheel and a minute wheel. With flagCheck on,
 * moving the hour or minute wheel runs setCheck, which keeps the choice no earlier than 1 hour 55
 * minutes before now.
 */
package com.jalvovo.bloodsugar.ui.input.other.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.AbStrUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.adapter.AbStringWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OtherMmPopup extends BasePopup implements View.OnClickListener {

	protected View contentView;
	private TextView tvTitle;
	protected int flag;
	private List<String> textDMList;
	private List<String> textDMDateList;
	/**
	 * Passed by the first constructor, where initStart true replaces them with the current month,
	 * day, hour and minute.
	 */
	private int defaultMonth = 1;
	private int defaultDay = 1;
	private int defaultHours = 10;
	private int defaultMinute = 00;
	protected String obj;
	/**
	 * Third argument of change; it is not assigned in this class, so it stays 0 unless a subclass
	 * sets it.
	 */
	protected int arg1;
	private boolean flagCheck = false;

	public static final int FLAG = 5;

	/**
	 * Whatever their names, Y holds the month-day list, M the hours and D the minutes, following
	 * the argument order of initWheelTimePicker.
	 */
	private AbWheelView mWheelViewY;
	private AbWheelView mWheelViewM;
	private AbWheelView mWheelViewD;
	private MyInfoBasePopup.Change handler;

	public OtherMmPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context);
		this.handler = handler;
		// init must come first: initView creates the lists and finds the wheels that
		// initWheelTimePicker fills.
		init();
		String day_YMD = AbDateUtil.getStringByFormat(System
				.currentTimeMillis(), "yyyy");
		initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD, Integer
				.parseInt(day_YMD), defaultMonth, defaultDay, defaultHours,
				defaultMinute, true);
	}

	public OtherMmPopup(Context context, MyInfoBasePopup.Change handler, int defaultMonth,
			int defaultDay, int defaultHours, int defaultMinute) {
		super(context);
		this.handler = handler;
		init();
		this.defaultDay = defaultDay;
		this.defaultHours = defaultHours;
		this.defaultMinute = defaultMinute;
		this.defaultMonth = defaultMonth;
		String day_YMD = AbDateUtil.getStringByFormat(System
				.currentTimeMillis(), "yyyy");
		// Passing false keeps the caller's month, day, hour and minute; the year is still the
		// current one.
		initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD, Integer
				.parseInt(day_YMD), defaultMonth, defaultDay, defaultHours,
				defaultMinute, false);
	}

	private void init() {
		contentView = LayoutInflater.from(context).inflate(R.layout.wheelorday,
				null);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
		contentView.findViewById(R.id.button_ok).setOnClickListener(this);
		contentView.findViewById(R.id.button_no).setOnClickListener(this);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_cityName);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_no:
			dismiss();
			break;
		case R.id.button_ok:
			// ok must set obj before change reads it; flag is the FLAG value set in initView.
			ok();
			if (handler != null)
				handler.change(flag, obj, arg1);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void show(View parant) {
		showAtLocation(parant, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected void ok() {
		// Both numeric adapters start at 0, so an item index equals its value: index 9 on the hour
		// wheel is hour 9.
		int currMonth = mWheelViewY.getCurrentItem();
		int currDay = mWheelViewM.getCurrentItem();
		int currHour = mWheelViewD.getCurrentItem();
		String getMonths = textDMDateList.get(currMonth);

		Calendar calendar1 = Calendar.getInstance();
		int time = calendar1.get(Calendar.SECOND);
		// obj gets only hour and minute, e.g. hour 9 and minute 5 pass "9:5" to
		// AbStrUtil.dateTimeFormat; the month-day wheel plays no part.
		String dateStr = AbStrUtil.dateTimeFormat(currDay + ":" + currHour);
		obj = dateStr;
	}

	protected void initView() {
		// initWheelTimePicker appends to these lists, so they hold exactly one year only if it
		// runs once per instance.
		textDMList = new ArrayList<String>();
		textDMDateList = new ArrayList<String>();
		flag = FLAG;
		mWheelViewY = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		mWheelViewM = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		mWheelViewD = (AbWheelView) contentView.findViewById(R.id.wheelView3);
	}

	/**
	 * 初始化月 日 时
	 * 
	 * @param mWheelViewMD
	 *            日月控件
	 * @param mWheelViewHH
	 *            时控件
	 * @param mWheelViewMM
	 *            分控件
	 * @param defaultYear
	 *            默认年
	 * @param defaultMonth
	 *            默认月
	 * @param defaultDay
	 *            默认日
	 * @param defaultHour
	 *            默认时
	 */
	public void initWheelTimePicker(AbWheelView mWheelViewMD,
			AbWheelView mWheelViewHH, AbWheelView mWheelViewMM,
			int defaultYear, int defaultMonth, int defaultDay, int defaultHour,
			int defaultMinute, boolean initStart) {

		Calendar calendar = Calendar.getInstance();
		int currYear = calendar.get(Calendar.YEAR);
		int currMonth = calendar.get(Calendar.MONTH) + 1;
		int currDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currMinute = calendar.get(Calendar.MINUTE);
		if (initStart) {
			defaultYear = currYear;
			defaultMonth = currMonth;
			defaultDay = currDay;
			defaultHour = currHour;
			defaultMinute = currMinute;
		}
		// Months with 31 days; February gets 29 days in a leap year and 28 otherwise, the rest 30,
		// so the lists end with 366 or 365 entries.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		List<String> list_big = Arrays.asList(months_big);
		for (int i = 1; i < 13; i++) {
			if (list_big.contains(String.valueOf(i))) {
				for (int j = 1; j < 32; j++) {
					textDMList.add(i + "月 " + j + "日");
					// Each date sits at the same index as its label, e.g. index 31 holds label 2月
					// 1日 and date defaultYear-2-1, since January fills indexes 0 to 30.
					textDMDateList.add(defaultYear + "-" + i + "-" + j);
				}
			} else if (i == 2) {
				if (AbDateUtil.isLeapYear(defaultYear)) {
					for (int j = 1; j < 30; j++) {
						textDMList.add(i + "月 " + j + "日");
						textDMDateList.add(defaultYear + "-" + i + "-" + j);
					}
				} else {
					for (int j = 1; j < 29; j++) {
						textDMList.add(i + "月 " + j + "日");
						textDMDateList.add(defaultYear + "-" + i + "-" + j);
					}
				}
			} else {
				for (int j = 1; j < 31; j++) {
					textDMList.add(i + "月 " + j + "日");
					textDMDateList.add(defaultYear + "-" + i + "-" + j);
				}
			}
		}
		String tmpDay = defaultMonth + "月 " + defaultDay + "日";
		// indexOf gives -1 when the default month and day have no label in the list.
		float currentDay = textDMList.indexOf(tmpDay);
		mWheelViewMD.setAdapter(new AbStringWheelAdapter(textDMList,
				AbStrUtil.strLength("12月 12日")));
		mWheelViewMD.setCyclic(true);
		mWheelViewMD.setLabel("");
		mWheelViewMD.setCurrentItem((int) currentDay);
		mWheelViewMD.setValueTextSize(25);
		mWheelViewMD.setLabelTextSize(25);
		// The month-day wheel is filled and positioned but hidden, so only hour and minute show.
		mWheelViewMD.setVisibility(View.GONE);

		// 时
		mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setLabel("点");
		mWheelViewHH.setCurrentItem(defaultHour);
		mWheelViewHH.setValueTextSize(25);
		mWheelViewHH.setLabelTextSize(25);
		// Every hour or minute change runs setCheck, which may move both wheels back.
		mWheelViewHH.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				setCheck();
			}
		});

		// 分
		mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setLabel("分");
		mWheelViewMM.setCurrentItem(defaultMinute);
		mWheelViewMM.setValueTextSize(25);
		mWheelViewMM.setLabelTextSize(25);
		mWheelViewMM.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				setCheck();
			}
		});
	}

	/**
	 * 是否验证时间,小于当前时间一个多小时间
	 * 
	 * @param flagCheck
	 */
	public void setFlagCheck(boolean flagCheck) {
		this.flagCheck = flagCheck;
	}

	private void setCheck() {
		if (flagCheck) {
			int currHour = mWheelViewM.getCurrentItem();
			int currMinute = mWheelViewD.getCurrentItem();
			// Builds today's date with the chosen time and strips dashes, colons and spaces so it
			// compares as a number with the yyyyMMddHHmm threshold; this holds only when both
			// strings share the same digit layout.
			String selDateTimStr = AbDateUtil.getStringByFormat(System
					.currentTimeMillis(), AbDateUtil.dateFormatYMD)
					+ " " + currHour + ":" + currMinute;
			selDateTimStr = AbStrUtil.dateTimeFormat(selDateTimStr);
			selDateTimStr = selDateTimStr.replaceAll("-", "");
			selDateTimStr = selDateTimStr.replaceAll(":", "");
			selDateTimStr = selDateTimStr.replaceAll(" ", "");
			long selDate = Long.parseLong(selDateTimStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// The threshold is now minus 1 hour 55 minutes, e.g. at 14:30 it is 12:35 the same
			// day.
			cal.add(Calendar.HOUR_OF_DAY, -1);
			cal.add(Calendar.MINUTE, -55);
			long sysTime = cal.getTime().getTime();
			long sysData = Long.parseLong(AbDateUtil.getStringByFormat(sysTime,
					"yyyyMMddHHmm"));
			// An earlier choice snaps both wheels to the threshold, e.g. picking 12:10 at 14:30
			// moves them to 12 and 35.
			if (selDate < sysData) {
				int hours = Integer.parseInt(AbDateUtil.getStringByFormat(
						sysTime, "HH"));
				int m = Integer.parseInt(AbDateUtil.getStringByFormat(sysTime,
						"mm"));
				mWheelViewM.setCurrentItem(hours);
				mWheelViewD.setCurrentItem(m);
			}
		}
	}
}
