/*
 * Pads single-digit number fields in date and time strings, and measures display width with CJK
 * characters counted as two through StringUtils.isChinese.
 */
package com.jalvovo.bloodsugar.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理
 */
public final class AbStrUtil {

	/**
	 * Each maximal run of ASCII digits is one match, so "2016" stays whole and untouched, while
	 * "3" in "2016-3-7" becomes "03".
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	private AbStrUtil() {
	}

	/**
	 * 日期时间补零: every one-digit number field gets a leading 0, e.g. "2016-3-7 8:5:9" →
	 * "2016-03-07 08:05:09", "8:5" → "08:05".
	 */
	public static String dateTimeFormat(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = NUMBER.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String n = m.group();
			// The replacement holds only digits, so the special meaning of $ and \ in
			// appendReplacement never applies; runs of two or more digits, such as "007", are
			// copied as they are.
			m.appendReplacement(sb, n.length() == 1 ? "0" + n : n);
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** "h:m" → "HH:mm" */
	public static String timeFormat(String s) {
		return dateTimeFormat(s);
	}

	/** 显示长度: a CJK character counts 2, any other 1 */
	public static int strLength(String s) {
		if (s == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += StringUtils.isChinese(s.charAt(i)) ? 2 : 1;
		}
		return len;
	}
}
