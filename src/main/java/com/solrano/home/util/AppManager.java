/*
 * Opens the system settings details page for one installed package through a "package:" URI;
 * NEW_TASK lets a non-activity context start it, and a device without that screen is silently
 * ignored.
 */
package com.solrano.home.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 与已安装程序有关的系统界面。
 */
public class AppManager {

	/** 打开系统设置里某个已安装程序的详情页 (可强行停止、卸载、清数据) */
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
