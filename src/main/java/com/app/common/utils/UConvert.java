/*
 * Converts strings to ints with a fallback value, and byte counts to readable sizes.
 */
package com.app.common.utils;

import java.util.Locale;

/**
 * 类型转换。
 */
public class UConvert {

	/** 字符串转整数, 不是整数时返回 def */
	public static int toInt(String value, int def) {
		// A null value returns def, just like text that doesn't parse.
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 字节数转为合适的单位, 例如 1536 得 "1.50KB" */
	public static String ByteToFitFormat(long size) {
		// Units step by 1024: 1023 gives "1023B" and 1048576 gives "1.00MB". Locale.US keeps the
		// decimal separator a dot.
		if (size < 1024L) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
	}
}
