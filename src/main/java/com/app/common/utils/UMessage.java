/*
 * Shows short toasts from a string resource or from text. showTask may be called from any thread.
 */
package com.app.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示消息 (Toast)。
 */
public class UMessage {

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 可在任意线程 (例如任务的后台线程) 调用: 提示放到主线程显示。
	 */
	public static void showTask(final Context context, final String msg) {
		// On the main thread the toast is shown at once; on any other thread it is posted to the
		// main looper first.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(context, msg);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(context, msg);
			}
		});
	}
}
