package com.jalvovo.bloodsugar.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具
 */
public final class AbDateUtil {

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

	public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

	public static final String dateFormatYMD = "yyyy-MM-dd";

	public static final String dateFormatYM = "yyyy-MM";

	public static final String dateFormatHM = "HH:mm";

	/** Input patterns accepted by the String forms, longest first */
	private static final String[] INPUT_FORMATS = { dateFormatYMDHMS, "yyyy-MM-dd HH:mm:ss.S", dateFormatYMDHM, dateFormatYMD };

	public AbDateUtil() {
	}

	/**
	 * Parses s with format; the whole text must match. Returns null for null/empty text or a
	 * failed parse.
	 */
	public static Date getDateByFormat(String s, String format) {
		if (s == null || format == null) {
			return null;
		}
		s = s.trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
			df.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = df.parse(s, pos);
			if (d != null && pos.getIndex() == s.length()) {
				return d;
			}
		} catch (RuntimeException e) {
			Logger.e(e);
		}
		return null;
	}

	/** Parses yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd HH:mm, or yyyy-MM-dd */
	private static Date parse(String dateTime) {
		for (String f : INPUT_FORMATS) {
			Date d = getDateByFormat(dateTime, f);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/** true when the text carries a time of day (not a bare yyyy-MM-dd) */
	private static boolean hasTime(String dateTime) {
		return dateTime != null && dateTime.trim().indexOf(':') > 0;
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 格式的时间转为 outFormat 格式 (yyyy-MM-dd HH:mm:ss.S, yyyy-MM-dd HH:mm
	 * and yyyy-MM-dd are accepted too). Returns null when the text cannot be parsed.
	 */
	public static String getStringByFormat(String dateTime, String outFormat) {
		Date d = parse(dateTime);
		if (d == null) {
			return null;
		}
		return format(d, outFormat);
	}

	public static String getStringByFormat(long millis, String outFormat) {
		return format(new Date(millis), outFormat);
	}

	private static String format(Date d, String outFormat) {
		try {
			return new SimpleDateFormat(outFormat).format(d);
		} catch (RuntimeException e) {
			Logger.e(e);
			return null;
		}
	}

	/** 当前时间 */
	public static String getCurrentDate(String format) {
		return getStringByFormat(System.currentTimeMillis(), format);
	}

	/**
	 * 相差的自然天数 date1 - date2 (calendar days, negative when date1 is the earlier day).
	 */
	public static int getOffectDay(long date1, long date2) {
		return (int) (dayNumber(date1) - dayNumber(date2));
	}

	/** Number of the local calendar day of millis (days since 1970-01-01) */
	private static long dayNumber(long millis) {
		Calendar local = Calendar.getInstance();
		local.setTimeInMillis(millis);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}

	/** 是否闰年 */
	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** Same as getStringByFormat(String, String) */
	public static String normalTime(String dateTime, String outFormat) {
		return getStringByFormat(dateTime, outFormat);
	}

	/**
	 * Label for a picked time: today → "今天 HH:mm", yesterday → "昨天 HH:mm", otherwise outFormat
	 * followed by " HH:mm". Without a time in the input only the day part is given. Unparsable
	 * text is returned as it is.
	 */
	public static String formatDateStr2Desc1(String dateTime, String outFormat) {
		Date d = parse(dateTime);
		if (d == null) {
			return dateTime;
		}
		boolean time = hasTime(dateTime);
		String hm = time ? " " + format(d, dateFormatHM) : "";
		int days = getOffectDay(d.getTime(), System.currentTimeMillis());
		if (days == 0) {
			return "今天" + hm;
		}
		if (days == -1) {
			return "昨天" + hm;
		}
		return format(d, outFormat) + hm;
	}

	/**
	 * Label for a list timestamp: "刚刚", "N分钟前", "N小时前" within today, "今天 HH:mm" for a later
	 * time today, "昨天 HH:mm", otherwise outFormat.
	 */
	public static String formatDateStr2Desc(String dateTime, String outFormat) {
		Date d = parse(dateTime);
		if (d == null) {
			return dateTime;
		}
		long now = System.currentTimeMillis();
		int days = getOffectDay(d.getTime(), now);
		if (days == 0) {
			long diff = now - d.getTime();
			if (diff < 0) {
				return "今天 " + format(d, dateFormatHM);
			}
			long minutes = diff / (60 * 1000);
			if (minutes < 1) {
				return "刚刚";
			}
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			return (minutes / 60) + "小时前";
		}
		if (days == -1) {
			return "昨天 " + format(d, dateFormatHM);
		}
		return format(d, outFormat);
	}

	/** Label for food/collect lists: "今天", "昨天", otherwise outFormat */
	public static String formatDateFood(String dateTime, String outFormat) {
		Date d = parse(dateTime);
		if (d == null) {
			return dateTime;
		}
		int days = getOffectDay(d.getTime(), System.currentTimeMillis());
		if (days == 0) {
			return "今天";
		}
		if (days == -1) {
			return "昨天";
		}
		return format(d, outFormat);
	}
}
