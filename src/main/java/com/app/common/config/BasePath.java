/*
 * Picks the data root and creates it once per init, keeping the path in a static field.
 * getRootPath returns null until init has run.
 */
package com.app.common.config;

import android.content.Context;

import java.io.File;

/**
 * 框架的数据根目录: 外部存储的应用目录下以软件名命名的文件夹, 不可用时用内部 files 目录。
 */
public class BasePath {

	private static String sRootPath;

	public static void init(Context context, String name) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File root = new File(dir, name);
		// If the folder under external storage can't be made, the same name under the internal
		// files directory is used instead.
		if (!root.isDirectory() && !root.mkdirs()) {
			root = new File(context.getFilesDir(), name);
			root.mkdirs();
		}
		sRootPath = root.getAbsolutePath() + File.separator;
	}

	/** 数据根目录, 以分隔符结尾 */
	public static String getRootPath() {
		return sRootPath;
	}
}
