/*
 * Resets the launcher to its installed state. It can first save the current desktop as a theme,
 * then empties preferences, databases, internal files and caches while sparing the data root
 * folder, drops cached bitmaps and closes the calling activity. Order matters: the theme is saved
 * before anything is deleted, and AnallLauncher.isRestore is set before preferences are cleared.
 */
package com.solrano.home.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.NoSearchAct;
import com.solrano.home.db.ThemeHelper;

import java.io.File;

/**
 * 初始化设置: 清除程序的数据和缓存, 然后重启桌面, 一切回到安装时的样子。
 */
public class DataCleanManager {

	/**
	 * 清除数据库、设置、内部文件和各缓存目录 (数据目录里保存的主题和下载的文件保留)。
	 * saveTheme 为 true 时先把当前桌面存成一个主题 (screenshot 为主题截图, 为空时截当前桌面)。
	 * 之后所有设置界面关闭, 桌面回到前台时结束进程, 下次启动即为初始状态。
	 */
	public static void cleanApplicationData(Activity act, boolean saveTheme,
			ThemeHelper helper, Bitmap screenshot) {
		if (saveTheme && helper != null) {
			if (screenshot == null) {
				screenshot = ((AnallApp) act.getApplication())
						.compoundCellScreenshot();
			}
			// The theme name comes from Utils.getTime, so saves in different seconds never share a
			// file name.
			int ret = helper.saveTheme(act,
					ThemeHelper.getAbsThemePath(Utils.getTime()), screenshot);
			ThemeHelper.showResultInfo(act, ret);
		}
		// 桌面不再响应设置的改动 (clear() 以 null 为键通知), 它回到前台时结束进程
		AnallLauncher.isRestore = true;
		cleanSharedPreference(act);
		cleanDatabases(act);
		deleteContents(act.getFilesDir());
		deleteContents(act.getCacheDir());
		deleteContents(act.getExternalCacheDir());
		if (BasePath.DATA_EXSTORAGE_PATH != null) {
			// The cache folder lives under the data root, which deleteContents skips, so it needs
			// its own call to be emptied.
			deleteContents(new File(BasePath.getCachePath("")));
		}
		BitmapCache.destoryAll();
		NoSearchAct.mStop = true;
		act.finish();
	}

	/** 清空全部 SharedPreferences (内存里的也清掉, 免得随后又被写回) */
	private static void cleanSharedPreference(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		String[] files = dir.list();
		if (files == null) {
			return;
		}
		for (String file : files) {
			if (file.endsWith(".xml")) {
				String name = file.substring(0, file.length() - 4);
				context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
						.clear().commit();
			}
		}
	}

	private static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	/** 删除目录下的全部内容, 目录本身保留 */
	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// 数据根目录 (外部存储不可用时在内部 files 下) 保存的主题和下载保留
			if ((file.getAbsolutePath() + File.separator).equals(BasePath.DATA_EXSTORAGE_PATH)) {
				continue;
			}
			if (file.isDirectory()) {
				deleteContents(file);
			}
			// Directories are emptied first because File.delete fails on a non-empty directory.
			file.delete();
		}
	}
}
