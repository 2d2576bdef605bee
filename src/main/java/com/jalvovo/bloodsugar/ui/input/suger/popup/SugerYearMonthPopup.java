/*
 * Year-month picker built on MyInfoBasePopup with a year wheel and a month wheel; the shared
 * layout's third wheel is hidden. setMonth is the one place that positions the wheels and clamps
 * them to the allowed range. The change listener calls it after each user scroll, so a future
 * month snaps back. ok() formats the wheel positions into selectedText.
 */
package com.jalvovo.bloodsugar.ui.input.suger.popup;

import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 批量录入的年月选择框：年、月两个滚轮（2000年至本月，不能选以后的月份）。
 * 确定后回调 change(FLAG, "yyyy-MM", 0)。
 */
public class SugerYearMonthPopup extends MyInfoBasePopup {

	public static final int FLAG = 16;
	private static final int START_YEAR = 2000;

	private AbWheelView wheelYear;
	private AbWheelView wheelMonth;
	private int endYear;
	// 程序设置滚轮时不做联动
	private boolean updating;

	public SugerYearMonthPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, R.layout.wheelorday, handler);
	}

	@Override
	protected void initView() {
		flag = FLAG;
		// Read once when the view is built, so the latest selectable year stays fixed for the life
		// of this popup.
		endYear = Calendar.getInstance().get(Calendar.YEAR);
		wheelYear = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		wheelMonth = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		// 只选年月，第三个滚轮不用
		contentView.findViewById(R.id.wheelView3).setVisibility(View.GONE);

		// Wheel index 0 is 2000; selectedYear and setMonth rely on this.
		wheelYear.setAdapter(new AbNumericWheelAdapter(START_YEAR, endYear));
		wheelYear.setCyclic(false);
		wheelYear.setLabel("年");
		wheelMonth.setAdapter(new AbNumericWheelAdapter(1, 12));
		wheelMonth.setCyclic(true);
		wheelMonth.setLabel("月");
		AbWheelView[] wheels = { wheelYear, wheelMonth };
		for (AbWheelView wheel : wheels) {
			wheel.setValueTextSize(25);
			wheel.setLabelTextSize(25);
			wheel.setLabelTextColor(0x80000000);
		}
		AbOnWheelChangedListener listener = new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// Without the updating guard, the setCurrentItem calls inside setMonth would
				// re-enter this listener.
				if (!updating) {
					setMonth(selectedYear(), selectedMonth());
				}
			}
		};
		wheelYear.addChangingListener(listener);
		wheelMonth.addChangingListener(listener);
		Calendar now = Calendar.getInstance();
		setMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	/**
	 * 从本月开始选。
	 */
	@Override
	public void show(View parent) {
		show(parent, null);
	}

	/**
	 * 从 current（"yyyy-MM"，可带日期；空或无法识别时为本月）开始选。
	 */
	public void show(View parent, String current) {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		// "2023-07-15" gives 2023 and 7; anything shorter than seven characters, or non-numeric at
		// those positions, opens on this month.
		if (current != null && current.trim().length() >= 7) {
			try {
				year = Integer.parseInt(current.trim().substring(0, 4));
				month = Integer.parseInt(current.trim().substring(5, 7));
			} catch (NumberFormatException e) {
				year = now.get(Calendar.YEAR);
				month = now.get(Calendar.MONTH) + 1;
			}
		}
		setMonth(year, month);
		super.show(parent);
	}

	@Override
	protected void ok() {
		// Example: wheels at index 23 and 2 give "2023-03".
		selectedText = String.format(Locale.CHINA, "%04d-%02d", selectedYear(), selectedMonth());
		selectedIndex = 0;
	}

	private int selectedYear() {
		return START_YEAR + wheelYear.getCurrentItem();
	}

	private int selectedMonth() {
		return 1 + wheelMonth.getCurrentItem();
	}

	/** 把滚轮设到给定年月（超出范围取边界，以后的月份退回本月） */
	private void setMonth(int year, int month) {
		Calendar now = Calendar.getInstance();
		int nowMonth = now.get(Calendar.MONTH) + 1;
		year = Math.max(START_YEAR, Math.min(year, endYear));
		month = Math.max(1, Math.min(month, 12));
		// Example: 1999-13 becomes 2000-12; in the current year, a later month is pulled back to
		// the current month.
		if (year == endYear && month > nowMonth) {
			month = nowMonth;
		}
		updating = true;
		wheelYear.setCurrentItem(year - START_YEAR);
		wheelMonth.setCurrentItem(month - 1);
		updating = false;
	}
}
