/*
 * Lets the user pick a date on three wheels (years 1900 up to the current year, months, days) and
 * formats the choice as zero-padded yyyy-MM-dd in ok(). Every change made from code goes through
 * setDate. It clamps each value, resizes the day wheel to the month's length, and raises updating
 * so the shared change listener ignores those moves. A user scroll reaches onDateChanged, which
 * reads all three wheels, pulls a future date back to today when the check is on, and re-applies
 * the date through setDate.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮的日期选择框（1900年至今年）。确定后回调 change(13, "yyyy-MM-dd", 0)。
 * 日的个数随年月变化；setFlagCheck(true) 时选到今天以后的日期会退回今天。
 */
public class YearMonthDayPopup extends MyInfoBasePopup {

	/**
	 * Assigned to the inherited flag in initView, and reported back through the change callback.
	 */
	public static final int FLAG = 13;
	/**
	 * Year wheel index 0 stands for this year; selectedYear and setDate convert between index and
	 * year with it.
	 */
	private static final int START_YEAR = 1900;

	private AbWheelView wheelYear;
	private AbWheelView wheelMonth;
	private AbWheelView wheelDay;
	/**
	 * Read once in initView, so the year wheel keeps the bound it had when the popup was built.
	 */
	private int endYear;
	private boolean flagCheck;
	// 程序设置滚轮时不做联动
	private boolean updating;

	public YearMonthDayPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, R.layout.wheelorday, handler);
	}

	@Override
	protected void initView() {
		flag = FLAG;
		endYear = Calendar.getInstance().get(Calendar.YEAR);
		wheelYear = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		wheelMonth = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		wheelDay = (AbWheelView) contentView.findViewById(R.id.wheelView3);

		wheelYear.setAdapter(new AbNumericWheelAdapter(START_YEAR, endYear));
		wheelYear.setCyclic(false);
		wheelYear.setLabel("年");
		wheelMonth.setAdapter(new AbNumericWheelAdapter(1, 12));
		wheelMonth.setCyclic(true);
		wheelMonth.setLabel("月");
		// Starts at 31 days; setDate swaps in a shorter adapter when the month needs one.
		wheelDay.setAdapter(new AbNumericWheelAdapter(1, 31));
		wheelDay.setCyclic(true);
		wheelDay.setLabel("日");
		AbWheelView[] wheels = { wheelYear, wheelMonth, wheelDay };
		for (AbWheelView wheel : wheels) {
			wheel.setValueTextSize(25);
			wheel.setLabelTextSize(25);
			// 半透明黑色单位
			wheel.setLabelTextColor(0x80000000);
		}
		AbOnWheelChangedListener listener = new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// Without this check, the setCurrentItem calls inside setDate would fire the
				// listener again and re-enter onDateChanged.
				if (!updating) {
					onDateChanged();
				}
			}
		};
		wheelYear.addChangingListener(listener);
		wheelMonth.addChangingListener(listener);
		wheelDay.addChangingListener(listener);
		Calendar now = Calendar.getInstance();
		// Gives the wheels a valid starting position; show calls setDate again on every opening.
		setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * true：不能选今天以后的日期。
	 */
	public void setFlagCheck(boolean flagCheck) {
		this.flagCheck = flagCheck;
	}

	/**
	 * 从今天开始选。
	 */
	@Override
	public void show(View parent) {
		show(parent, null);
	}

	/**
	 * 从 date（"yyyy-MM-dd"，可带时间；空或无法识别时为今天）开始选。
	 */
	public void show(View parent, String date) {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		if (date != null) {
			// Splits on '-', '/' or space, so "2020-03-05 08:30" gives 2020, 03, 05, 08:30 and the
			// time part is ignored. With fewer than three parts the popup keeps today.
			String[] parts = date.trim().split("[-/ ]");
			if (parts.length >= 3) {
				try {
					year = Integer.parseInt(parts[0]);
					month = Integer.parseInt(parts[1]);
					day = Integer.parseInt(parts[2]);
				} catch (NumberFormatException e) {
					year = now.get(Calendar.YEAR);
					month = now.get(Calendar.MONTH) + 1;
					day = now.get(Calendar.DAY_OF_MONTH);
				}
			}
		}
		// setDate clamps out-of-range input, so "1850-13-40" opens on 1900-12-31.
		setDate(year, month, day);
		super.show(parent);
	}

	@Override
	protected void ok() {
		// The fixed locale keeps the digits ASCII. Year 1900, month 3, day 5 gives "1900-03-05".
		selectedText = String.format(Locale.CHINA, "%04d-%02d-%02d", selectedYear(), selectedMonth(), selectedDay());
		selectedIndex = 0;
	}

	private int selectedYear() {
		return START_YEAR + wheelYear.getCurrentItem();
	}

	private int selectedMonth() {
		return 1 + wheelMonth.getCurrentItem();
	}

	private int selectedDay() {
		return 1 + wheelDay.getCurrentItem();
	}

	/**
	 * Leap years come from AbDateUtil. Any month not listed, including numbers outside 1 to 12,
	 * counts 31 days.
	 */
	private static int daysInMonth(int year, int month) {
		switch (month) {
		case 2:
			return AbDateUtil.isLeapYear(year) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** 把三个滚轮设到给定日期（超出范围的值取边界） */
	private void setDate(int year, int month, int day) {
		year = Math.max(START_YEAR, Math.min(year, endYear));
		month = Math.max(1, Math.min(month, 12));
		int days = daysInMonth(year, month);
		day = Math.max(1, Math.min(day, days));
		// updating must stay raised across every setCurrentItem and setAdapter call below and be
		// cleared at the end, or user scrolls would stop being handled.
		updating = true;
		wheelYear.setCurrentItem(year - START_YEAR);
		wheelMonth.setCurrentItem(month - 1);
		// The adapter is replaced only when the length changes. Going from March (31) to April
		// (30) swaps it, and day 31 has already been clamped to 30 above.
		if (wheelDay.getAdapter().getItemsCount() != days) {
			wheelDay.setAdapter(new AbNumericWheelAdapter(1, days));
		}
		wheelDay.setCurrentItem(day - 1);
		updating = false;
	}

	/** 年或月变了：调整日的个数；需要时退回今天 */
	private void onDateChanged() {
		int year = selectedYear();
		int month = selectedMonth();
		int day = selectedDay();
		if (flagCheck) {
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			int nowMonth = now.get(Calendar.MONTH) + 1;
			int nowDay = now.get(Calendar.DAY_OF_MONTH);
			// Packs each date as yyyymmdd so one comparison orders them; 2023-12-31 gives
			// 20231231, which is below 20240101.
			long selected = year * 10000L + month * 100 + day;
			long today = nowYear * 10000L + nowMonth * 100 + nowDay;
			if (selected > today) {
				// A future choice snaps all three wheels to today, not only the wheel that moved.
				setDate(nowYear, nowMonth, nowDay);
				return;
			}
		}
		// Runs even without the check, so the day count follows the new year or month. February 30
		// is clamped to 28 or 29.
		setDate(year, month, day);
	}
}
