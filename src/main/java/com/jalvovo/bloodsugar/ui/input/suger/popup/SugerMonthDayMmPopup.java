/*
 * Shows a bottom-anchored picker whose visible wheels choose an hour and a minute, with a hidden
 * month-and-day wheel built for the current year. Both constructors call init, which inflates the
 * layout, wires the OK and cancel buttons and lets initView create the lists and find the three
 * wheels; initWheelTimePicker then fills the lists and configures the wheels. On OK, ok turns the
 * wheel positions into a time string in obj, and the Change handler receives flag, obj and arg1
 * before the popup closes.
 */
package com.jalvovo.bloodsugar.ui.input.suger.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup.Change;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.AbStrUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.adapter.AbStringWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SugerMonthDayMmPopup extends BasePopup implements
		OnClickListener {

	protected View contentView;
	protected int flag;
	protected String obj;
	protected int arg1;
	/**
	 * Identifies this picker's result to the Change handler; initView copies it into flag.
	 */
	public static final int FLAG = 5;
	/**
	 * Parallel to textDMDateList: the display label at each index matches the year-month-day
	 * string at the same index there.
	 */
	private List<String> textDMList;
	private List<String> textDMDateList;
	private AbWheelView mWheelViewY = null;
	private AbWheelView mWheelViewM = null;
	private AbWheelView mWheelViewD = null;
	private TextView tvTitle;
	private int defaultMonth = 1;
	private int defaultDay = 1;
	private int defaultHours = 10;
	private int defaultMinute = 0;
	private Change handler;

	public SugerMonthDayMmPopup(Context context,
			Change handler) {
		super(context);
		this.handler = handler;
		// init must run first, because initWheelTimePicker appends to the lists and configures the
		// wheels that initView creates.
		init();

		String year = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
				"yyyy");
		// initStart true replaces every default with the current month, day, hour and minute, so
		// the default fields and the parsed year are ignored.
		initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD,
				Integer.parseInt(year), defaultMonth, defaultDay, defaultHours,
				defaultMinute, true);
	}

	public SugerMonthDayMmPopup(Context context,
			Change handler, int defaultMonth, int defaultDay, int defaultHours,
			int defaultMinute) {
		super(context);
		this.handler = handler;
		init();
		// These assignments follow init, but the picker is set up from the parameters directly;
		// initStart false keeps them, while the year still comes from the clock.
		this.defaultDay = defaultDay;
		this.defaultHours = defaultHours;
		this.defaultMinute = defaultMinute;
		this.defaultMonth = defaultMonth;
		String year = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
				"yyyy");
		initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD,
				Integer.parseInt(year), defaultMonth, defaultDay, defaultHours,
				defaultMinute, false);
	}

	private void init() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.wheelorday, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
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
			ok();
			// ok fills obj before the callback; this class never assigns arg1, so it arrives as 0
			// unless a subclass sets it.
			if (handler != null)
				handler.change(flag, obj, arg1);
			dismiss();
			break;

		default:
			break;
		}
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected void ok() {
		int y = mWheelViewY.getCurrentItem();
		// The wheels are passed to initWheelTimePicker as day, hour and minute, so m is the hour
		// and d the minute; both adapters start at 0, so each index equals its value.
		int m = mWheelViewM.getCurrentItem();
		int d = mWheelViewD.getCurrentItem();
		String da_str = textDMDateList.get(y);
		int s = Calendar.getInstance().get(Calendar.SECOND);
		// Example: hour 8 and minute 5 at second 30 give "8:5:30" before AbStrUtil.dateTimeFormat
		// formats it.
		obj = AbStrUtil
				.dateTimeFormat(m + ":" + d + ":" + s);
		
	}

	protected void initView() {

		// Fresh lists are needed because initWheelTimePicker appends without clearing.
		textDMList = new ArrayList<String>();
		textDMDateList = new ArrayList<String>();
		flag = FLAG;

		mWheelViewY = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		mWheelViewM = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		mWheelViewD = (AbWheelView) contentView.findViewById(R.id.wheelView3);
	}

	public void initWheelTimePicker(AbWheelView mWheelViewMD,
			AbWheelView mWheelViewHH, AbWheelView mWheelViewMM,
			int defaultYear, int defaultMonth, int defaultDay,
			int defaultHour, int defaultMinute, boolean initStart) {

		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DATE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);

		// initStart true：表示初始化当前时间,false:表示初始化指定时间
		if (initStart) {
			defaultYear = year;
			defaultMonth = month;
			defaultDay = day;
			defaultHour = hour;
			defaultMinute = minute;
		}

		// 月和日
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		List<String> list_big = Arrays.asList(months_big);

		// Adds one entry per day of defaultYear: 31 days for the months in list_big, 29 or 28 for
		// February depending on the leap year, and 30 otherwise, which gives 366 or 365 entries.
		for (int i = 1; i < 13; i++) {
			if (list_big.contains(String.valueOf(i))) {
				for (int j = 1; j < 32; j++) {
					textDMList.add(i + "月 " + j + "日");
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

		String sd = defaultMonth + "月 " + defaultDay + "日";
		// indexOf returns -1 when the label is absent, e.g. month 4 day 31; in a leap year "3月 1日"
		// sits at index 31 + 29 = 60.
		int sdi = textDMList.indexOf(sd);
		mWheelViewMD.setAdapter(new AbStringWheelAdapter(textDMList, AbStrUtil
				.strLength("12月 12日")));
		mWheelViewMD.setCyclic(true);
		mWheelViewMD.setLabel("");// 添加文字
		mWheelViewMD.setCurrentItem(sdi);
		mWheelViewMD.setValueTextSize(25);
		mWheelViewMD.setLabelTextSize(25);
		// The ARGB value 0x80000000 is black at about half opacity.
		mWheelViewMD.setLabelTextColor(0x80000000);
		// The wheel is hidden, so only hour and minute are shown, yet ok still reads its position
		// to index textDMDateList.
		mWheelViewMD.setVisibility(View.GONE);

		// 时
		mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setLabel("点");// 添加文字
		mWheelViewHH.setCurrentItem(defaultHour);
		mWheelViewHH.setValueTextSize(25);
		mWheelViewHH.setLabelTextSize(25);
		mWheelViewHH.setLabelTextColor(0x80000000);

		// 分
		mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setLabel("分");// 添加文字
		mWheelViewMM.setCurrentItem(defaultMinute);
		mWheelViewMM.setValueTextSize(25);
		mWheelViewMM.setLabelTextSize(25);
		mWheelViewMM.setLabelTextColor(0x80000000);

	}

}
