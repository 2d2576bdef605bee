package com.jalvovo.bloodsugar.utils;

import android.util.Log;

/**
 * 日志工具. Messages use %s placeholders (String.format). Logging never throws: a null message,
 * a bad format or more arguments than placeholders are all tolerated.
 */
public final class Logger {

	/** Fixed tag of every line written to android.util.Log */
	public static final String TAG = "bloodsugar";

	private Logger() {
	}

	public static void i(String msg) {
		write(Log.INFO, text(msg), null);
	}

	public static void i(String format, Object... args) {
		write(Log.INFO, format(format, args), null);
	}

	public static void e(String format, Object... args) {
		write(Log.ERROR, format(format, args), null);
	}

	public static void e(String msg, Throwable t) {
		write(Log.ERROR, text(msg), t);
	}

	public static void e(Throwable t) {
		write(Log.ERROR, t == null ? "null" : String.valueOf(t.getMessage()), t);
	}

	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}

	/** Formats with String.format; extra arguments are appended, a bad format falls back to the raw text. */
	private static String format(String format, Object... args) {
		if (format == null) {
			format = "null";
		}
		if (args == null || args.length == 0) {
			return format;
		}
		int placeholders = 0;
		int idx = format.indexOf("%s");
		while (idx >= 0) {
			placeholders++;
			idx = format.indexOf("%s", idx + 2);
		}
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(String.format(format, args));
		} catch (RuntimeException e) {
			sb.setLength(0);
			sb.append(format);
			placeholders = 0;
		}
		for (int i = placeholders; i < args.length; i++) {
			sb.append(' ').append(valueOf(args[i]));
		}
		return sb.toString();
	}

	private static String valueOf(Object o) {
		if (o instanceof Object[]) {
			return java.util.Arrays.deepToString((Object[]) o);
		}
		try {
			return String.valueOf(o);
		} catch (RuntimeException e) {
			return "?";
		}
	}

	private static void write(int priority, String msg, Throwable t) {
		try {
			if (priority == Log.ERROR) {
				if (t != null) {
					Log.e(TAG, msg, t);
				} else {
					Log.e(TAG, msg);
				}
			} else {
				if (t != null) {
					Log.i(TAG, msg, t);
				} else {
					Log.i(TAG, msg);
				}
			}
		} catch (Throwable e) {
			// logging must never break the caller (e.g. no Android runtime behind android.util.Log)
		}
	}
}
