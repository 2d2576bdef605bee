/*
 * Gathers string helpers: emptiness checks and server-reply checks, removal of trailing decimal
 * zeros and of HTML, an input filter limiting display width, key sorting and key=value joining of
 * maps, and random alphanumeric tokens from SecureRandom. isChinese has package access and is
 * shared with AbStrUtil.strLength; here it feeds the input filter through charLength, so both
 * measure width the same way.
 */
package com.jalvovo.bloodsugar.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {

	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * SecureRandom supplies each character index of createRandomString.
	 */
	private static final Random RANDOM = new SecureRandom();

	/**
	 * Script and style blocks are removed before the generic tag pattern so that their bodies are
	 * dropped rather than left as text; the lazy body stops at the first closing tag.
	 */
	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);

	private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);

	private static final Pattern TAG = Pattern.compile("<[^>]+>");

	private StringUtils() {
	}

	/** null 或 "" 为空(不去空格, "null" 不算空) */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 返回true是正常信息: the server reply is present (not null, not empty and not the text "null").
	 */
	public static boolean isError(String rs) {
		// Returns true when the reply has content; null, "" and the literal text "null" give
		// false.
		return rs != null && rs.length() > 0 && !"null".equals(rs);
	}

	/** 去掉数字末尾多余的0和小数点: "5.0"→"5", "6.50"→"6.5" */
	public static String subZeroAndDot(String s) {
		if (s == null) {
			return "";
		}
		// Trimming applies only when a dot appears after the first character and there is no
		// exponent. So "6.50" becomes "6.5", "5.0" becomes "5", while "500", ".50" and "1.0E10"
		// are returned unchanged.
		if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/** 去掉html标签(含script/style块), 返回纯文本 */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		String s = SCRIPT.matcher(html).replaceAll("");
		s = STYLE.matcher(s).replaceAll("");
		s = TAG.matcher(s).replaceAll("");
		// &amp; is replaced last, so "&amp;lt;" becomes the literal "&lt;" and not "<".
		s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
		return s.trim();
	}

	/**
	 * 输入长度限制: a CJK character counts 2, any other 1. Input beyond maxLen is cut and msg is
	 * shown as a toast.
	 */
	public static InputFilter[] lengthFilter(final Context ctx, final int maxLen, final String msg) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// keep is the width of the existing text without the range dstart..dend that the
				// edit replaces.
				int keep = 0;
				for (int i = 0; i < dest.length(); i++) {
					if (i < dstart || i >= dend) {
						keep += charLength(dest.charAt(i));
					}
				}
				int add = 0;
				for (int i = start; i < end; i++) {
					add += charLength(source.charAt(i));
				}
				// Returning null tells the framework to accept the source text unchanged.
				if (keep + add <= maxLen) {
					// accept as is
					return null;
				}
				// Example: maxLen 10, keep 7, pasting "中文ab": room is 3, "中" uses 2, "文" needs 2
				// but only 1 is left, so only "中" is inserted.
				int room = maxLen - keep;
				int i = start;
				while (i < end && room - charLength(source.charAt(i)) >= 0) {
					room -= charLength(source.charAt(i));
					i++;
				}
				// If the last kept char is the first half of a surrogate pair, it is dropped so
				// the pair is not split.
				if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) {
					i--;
				}
				if (ctx != null && msg != null) {
					try {
						// A failure while showing the message is logged, and the cut text is still
						// returned.
						Alert.show(ctx, msg);
					} catch (RuntimeException e) {
						Logger.e(e);
					}
				}
				return source.subSequence(start, i);
			}
		};
		return new InputFilter[] { filter };
	}

	private static int charLength(char c) {
		return isChinese(c) ? 2 : 1;
	}

	/**
	 * The && on the GENERAL_PUNCTUATION line binds tighter than ||, so only that block is limited
	 * to U+2018 and above; earlier punctuation such as dashes counts as width 1.
	 */
	static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION && c >= 0x2018
				|| ub == Character.UnicodeBlock.HIRAGANA
				|| ub == Character.UnicodeBlock.KATAKANA
				|| ub == Character.UnicodeBlock.HANGUL_SYLLABLES;
	}

	/** 按key排序的可修改Map */
	public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
		// A TreeMap orders keys by natural String order; entries with a null key are skipped
		// because natural ordering cannot compare null.
		Map<String, Object> sorted = new TreeMap<String, Object>();
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				if (e.getKey() != null) {
					sorted.put(e.getKey(), e.getValue());
				}
			}
		}
		return sorted;
	}

	/** k1=v1&k2=v2... in the map's iteration order */
	public static String getMapStr(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		if (map == null) {
			return "";
		}
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> e = it.next();
			// A null value is written as "null"; keys and values are joined as they are, with no
			// URL encoding.
			sb.append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
			if (it.hasNext()) {
				sb.append('&');
			}
		}
		return sb.toString();
	}

	/** len 位随机字母数字 */
	public static String createRandomString(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Each of the len characters is drawn uniformly from the 62 letters and digits; a len
			// of 0 or less gives "".
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
