package com.app.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 框架的全局配置: 软件关键字与软件编号。
 */
public class BaseGlobal {

	/** manifest 里 application 的 meta-data 名, 值为软件编号 */
	public static final String META_SOFT_ID = "soft_id";

	private static String sKeyWord = "";
	private static int sSoftId = 0;

	/** 设置软件关键字, 须在 {@link #init(Context)} 之前调用 */
	public static void setKeyWord(String keyWord) {
		sKeyWord = keyWord;
	}

	public static String getKeyWord() {
		return sKeyWord;
	}

	/**
	 * 读取 manifest 里 application 的 meta-data "soft_id" 作为软件编号; 没有时为 0。
	 */
	public static void init(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				sSoftId = meta.getInt(META_SOFT_ID, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			sSoftId = 0;
		}
	}

	/** 软件编号, 上报服务器时用 (检查更新、意见反馈) */
	public static int getSoftId() {
		return sSoftId;
	}
}
