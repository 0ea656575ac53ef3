package com.solrano.home.util;

import android.content.Context;

import java.io.File;

/**
 * 程序的文件目录。数据根目录是外部存储的应用目录 (不可用时为内部 files 目录) 下以软件名命名的文件夹;
 * 缓存在其下的 cache, 下载在 download。返回的目录都以分隔符结尾。
 */
public class BasePath {

	/** 数据根目录, 由 {@link #init(Context, String)} 设置 */
	public static String DATA_EXSTORAGE_PATH;

	private static String sInternalPath;

	/** 数据根目录同框架的 {@link com.app.common.config.BasePath} */
	public static void init(Context context, String name) {
		sInternalPath = context.getFilesDir().getAbsolutePath() + File.separator;
		com.app.common.config.BasePath.init(context, name);
		DATA_EXSTORAGE_PATH = com.app.common.config.BasePath.getRootPath();
	}

	/** 内部 files 目录 */
	public static String getInternalPath() {
		return sInternalPath;
	}

	/** 数据目录下的子目录 sub (空时为根目录), 不存在时建立 */
	public static String getDataPath(String sub) {
		return makeDir(DATA_EXSTORAGE_PATH + sub);
	}

	/** 缓存目录下的子目录 sub (空时为缓存目录) */
	public static String getCachePath(String sub) {
		return dirName(DATA_EXSTORAGE_PATH + "cache" + File.separator + sub);
	}

	/** 同 {@link #getCachePath(String)}, 目录不存在时建立; 建不成时用内部目录 */
	public static String getExistCachePath(String sub) {
		String path = makeDir(getCachePath(sub));
		if (!new File(path).isDirectory()) {
			path = makeDir(sInternalPath + "cache" + File.separator + sub);
		}
		return path;
	}

	/** 下载目录下的子目录 sub, 不存在时建立 */
	public static String getExistDownloadPath(String sub) {
		return makeDir(DATA_EXSTORAGE_PATH + "download" + File.separator + sub);
	}

	private static String dirName(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	private static String makeDir(String path) {
		path = dirName(path);
		File dir = new File(path);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return path;
	}
}
