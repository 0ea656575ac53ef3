/*
 * Writes warnings to android.util.Log under the fixed tag "app", with or without a stack trace.
 */
package com.app.common.utils;

import android.util.Log;

/**
 * 日志。
 */
public class ULog {

	private static final String TAG = "app";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String msg, Throwable tr) {
		Log.w(TAG, msg, tr);
	}
}
