/*
 * Formats a millisecond timestamp to the minute, using the device's default locale and time zone.
 */
package com.app.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化。
 */
public class UDateTime {

	/** 毫秒时间格式化为 "yyyy-MM-dd HH:mm" */
	public static String getFormatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(new Date(time));
	}
}
