/*
 * Builds the date strings for one month, one per day, for the batch-entry month calendar.
 */
package com.jalvovo.bloodsugar.ui.input.suger.date;

import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.util.Locale;

/**
 * 批量录入的月历：一个月每天一项。
 */
public class Calendar {

	/**
	 * 返回 year 年 month 月（1-12）的每一天，"yyyy-MM-dd"，数组长度即当月天数。
	 * 顺序与 CalendarAdapter 的显示一致：第 0 项是月末那天，最后一项是 1 日。
	 */
	public static String[] cal(int year, int month) {
		int days;
		switch (month) {
		case 2:
			days = AbDateUtil.isLeapYear(year) ? 29 : 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		default:
			days = 31;
			break;
		}
		String[] result = new String[days];
		for (int i = 0; i < days; i++) {
			// Example: cal(2020, 2) gives 29 items, "2020-02-29" first and "2020-02-01" last; a
			// month outside 1-12 falls through to 31 days.
			result[i] = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, days - i);
		}
		return result;
	}
}
