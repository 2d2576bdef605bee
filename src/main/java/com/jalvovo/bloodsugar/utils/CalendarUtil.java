/*
 * Converts a Gregorian date into Chinese lunar month and day names. toLunar uses epochDay to count
 * days from the first lunar new year in the table. It then subtracts whole lunar years and then
 * months, placing a leap month right after its regular month, until the rest falls inside one
 * month. Month and year lengths come from the bit fields of LUNAR_INFO, read by yearDays,
 * monthDays, leapMonth and leapDays. Both public methods map the result to names and give "" for
 * dates outside the table.
 */
package com.jalvovo.bloodsugar.utils;

/**
 * 农历（公历日期 → 农历月、日），范围 1900-01-31（庚子年正月初一）至 2100 年农历年底。
 *
 * LUNAR_INFO 每个农历年一项：
 * 低4位 = 闰月月份（0 表示无闰月）；
 * 第 15..4 位 = 1..12 月是否为大月（30天），1 月在第 15 位（0x8000），12 月在第 4 位（0x10）；
 * 第 16 位（0x10000）= 闰月是否为大月。
 * 表由北京时间（1929 年前为北京地方平时）的天文朔日与中气算出；1906、1922、1933 年取当年
 * 实际颁行的历（当时的推算方法不同，合朔离午夜只差几分钟），2057 年（9月合朔在午夜前约10秒）
 * 取通行的值。
 */
public class CalendarUtil {

	private static final int START_YEAR = 1900;

	/** 1900-01-31 距 1970-01-01 的天数 */
	private static final long BASE_EPOCH_DAY = epochDay(1900, 1, 31);

	/**
	 * There is one entry per lunar year, looked up at index year − START_YEAR; toLunar's loop
	 * bound keeps the index inside the array.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520, // 2100-2100
	};

	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月" };

	/**
	 * The tens prefix is indexed by d / 10: 0 for days 1–9, 1 for 11–19 and 2 for 21–29.
	 */
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };

	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * 农历月名，如 "正月"、"闰四月"、"腊月"；超出表的日期返回 ""。
	 */
	public String getChineseMonth(int year, int month, int day) {
		int[] lunar = toLunar(year, month, day);
		if (lunar == null) {
			return "";
		}
		String name = MONTH_NAMES[lunar[1] - 1];
		// Flag 1 marks the leap month that follows month lunar[1] and adds the 闰 prefix.
		return lunar[3] == 1 ? "闰" + name : name;
	}

	/**
	 * 农历日名，如 "初一"、"十五"、"廿三"、"三十"；超出表的日期返回 ""。
	 */
	public String getChineseDay(int year, int month, int day) {
		int[] lunar = toLunar(year, month, day);
		if (lunar == null) {
			return "";
		}
		int d = lunar[2];
		// d % 10 is 0 for days 10, 20 and 30, which would index DIGITS at −1, so these days get
		// fixed names. Other days combine, e.g. 23 gives 廿 + 三 = 廿三.
		if (d == 10) {
			return "初十";
		}
		if (d == 20) {
			return "二十";
		}
		if (d == 30) {
			return "三十";
		}
		return DAY_TENS[d / 10] + DIGITS[d % 10 - 1];
	}

	/**
	 * 公历 → {农历年, 月(1..12), 日(1..30), 是否闰月(1/0)}；超出范围返回 null。
	 */
	private static int[] toLunar(int year, int month, int day) {
		long offset = epochDay(year, month, day) - BASE_EPOCH_DAY;
		// Dates before 1900-01-31 give a negative offset and have no lunar date in the table.
		if (offset < 0) {
			return null;
		}
		int lunarYear = START_YEAR;
		int daysOfYear = 0;
		// Example: 1900-02-01 gives offset 1, which is less than the days of 1900, so the loop
		// stops at once and month 1 yields {1900, 1, 2, 0}, that is 初二.
		for (; lunarYear < START_YEAR + LUNAR_INFO.length; lunarYear++) {
			daysOfYear = yearDays(lunarYear);
			if (offset < daysOfYear) {
				break;
			}
			offset -= daysOfYear;
		}
		// The loop ran past the last table entry, so the date lies after the table's final lunar
		// year.
		if (lunarYear >= START_YEAR + LUNAR_INFO.length) {
			return null;
		}
		int leap = leapMonth(lunarYear);
		// The leap month is tested right after its regular month of the same number, the order in
		// which they occur in the year.
		for (int m = 1; m <= 12; m++) {
			int days = monthDays(lunarYear, m);
			if (offset < days) {
				return new int[] { lunarYear, m, (int) offset + 1, 0 };
			}
			offset -= days;
			if (m == leap) {
				days = leapDays(lunarYear);
				if (offset < days) {
					return new int[] { lunarYear, m, (int) offset + 1, 1 };
				}
				offset -= days;
			}
		}
		return null;
	}

	/** 农历年的总天数 */
	private static int yearDays(int y) {
		// The bits from 0x8000 down to 0x10 are the twelve month flags; each set flag adds one day
		// to the base of twelve 29-day months, and leapDays adds the leap month.
		int sum = 348; // 12 × 29
		int info = LUNAR_INFO[y - START_YEAR];
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((info & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	/** 闰月月份，0 为无闰月 */
	private static int leapMonth(int y) {
		return LUNAR_INFO[y - START_YEAR] & 0xf;
	}

	/** 闰月天数，无闰月为 0 */
	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - START_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历 y 年 m 月（非闰月）的天数 */
	private static int monthDays(int y, int m) {
		// 0x10000 >> m selects the month's flag: m = 1 gives 0x8000 and m = 12 gives 0x10.
		return (LUNAR_INFO[y - START_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/** 公历日期距 1970-01-01 的天数（与时区无关） */
	private static long epochDay(int year, int month, int day) {
		long y = year;
		long m = month;
		long total = 365 * y;
		if (y >= 0) {
			// Adds the leap years before year y under Gregorian rules. For y = 1970: 493 − 20 + 5
			// = 478, and 365 × 1970 + 478 = 719528, the constant subtracted at the end.
			total += (y + 3) / 4 - (y + 99) / 100 + (y + 399) / 400;
		} else {
			total -= y / -4 - y / -100 + y / -400;
		}
		// This counts the days before month m as if February had 30 days; the decrements below
		// correct March onward. For m = 3: 739 / 12 = 61, minus 1 gives 60 (leap year), minus 1
		// again gives 59.
		total += (367 * m - 362) / 12;
		total += day - 1;
		if (m > 2) {
			total--;
			boolean leap = (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
			if (!leap) {
				total--;
			}
		}
		return total - 719528; // 0000-01-01 到 1970-01-01 的天数
	}
}
