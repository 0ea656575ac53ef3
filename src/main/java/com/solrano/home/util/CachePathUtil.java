/*
 * Builds the file paths under the cache, download and data folders where lists and settings are
 * serialized, and reads and writes the per-type list of downloaded papers through UObjectIO. Type
 * 1 selects the wallpaper variant and any other value the lock-screen one. Type and category
 * numbers are appended to the file name, so each combination gets its own file.
 */
package com.solrano.home.util;

import android.text.TextUtils;

import com.app.common.utils.UObjectIO;
import com.solrano.home.setting.bean.PaperInfo;

import java.util.ArrayList;
import java.util.List;

public class CachePathUtil {
	/**
	 * Example: 1 gives wallpaper, while 0, 2 or any other value gives lockscreen.
	 */
	static String typeToFolder(int type) {
		return (type == 1) ? "wallpaper" : "lockscreen";
	}

	/**
	 * Read-modify-write of the whole list: a paper not already present by equals goes to index 0
	 * so the newest comes first, and the list is saved in both cases.
	 */
	public static void addDownloadPaperInfo(PaperInfo pi, int type) {
		List<PaperInfo> list = getDownloadPaperInfo(type);
		if (!list.contains(pi)) {
			list.add(0, pi);
		}
		UObjectIO.saveObject(list, getDownloadPaperPath(type) + "down.dat");
	}

	public static void removeDownloadPaperInfo(PaperInfo pi, int type) {
		List<PaperInfo> list = getDownloadPaperInfo(type);
		list.remove(pi);
		UObjectIO.saveObject(list, getDownloadPaperPath(type) + "down.dat");
	}

	/**
	 * When the read returns null the caller gets a new empty list, so the result can be added to
	 * without a null check.
	 */
	public static List<PaperInfo> getDownloadPaperInfo(int type) {
		List<PaperInfo> list = (List<PaperInfo>) UObjectIO
				.readObject(getDownloadPaperPath(type) + "down.dat");
		if (list == null) {
			list = new ArrayList<PaperInfo>();
		}
		return list;
	}

	/**
	 * Example: type 1, cate 3 gives wallpaperonlinelist3.dat in the cache folder; type 2, cate 3
	 * gives lockscreenpaperonlinelist3.dat.
	 */
	public static String getOnlineCachePath(int type, int cate) {
		return (type == 1) ? BasePath.getExistCachePath("") + "wallpaperonlinelist"
				+ cate + ".dat"
				: BasePath.getExistCachePath("") + "lockscreenpaperonlinelist" + cate
						+ ".dat";
	}

	public static String getOnlineCacheCate(int type) {
		return (type == 1) ? BasePath.getExistCachePath("") + "wallpapertypelist.dat"
				: BasePath.getExistCachePath("") + "lockscreenpapertypelist.dat";
	}

	public static String getDownloadPaperPath(int type) {
		return BasePath.getExistDownloadPath(typeToFolder(type));
	}

	public static String getOnlineThemeCate() {
		return BasePath.getExistCachePath("") + "themetypelist.dat";
	}

	/**
	 * Example: type 2, cate 5 gives themelist2_5.dat in the cache folder.
	 */
	public static String getOnlineTheme(int type, int cate) {
		return BasePath.getExistCachePath("") + "themelist" + type + "_"
				+ cate + ".dat";
	}

	public static String getTopApp(int type) {
		return BasePath.getExistCachePath("") + "applist"
				+ type + ".dat";
	}

	public static String getCellClass() {
		return BasePath.getExistCachePath("") + "cellclass.dat";
	}

	public static String getCell(int cate) {
		return BasePath.getExistCachePath("") + "cell" + cate
				+ ".dat";
	}

	public static String getTopAppCate() {
		return BasePath.getExistCachePath("") + "appcate.dat";
	}

	public static String getTopAppAd() {
		return BasePath.getExistCachePath("") + "appad.dat";
	}

	public static String getUserTheme(int cate) {
		return BasePath.getExistCachePath("") + "themelistuser" + cate
				+ ".dat";
	}

	public static String getThemeApply() {
		return BasePath.getExistCachePath("") + "themeapply.dat";
	}

	/**
	 * Returns the string saved by setLockScreenPath, read back from lock.dat in the lockscreen
	 * data folder.
	 */
	public static String getLockScreenPath() {
		String path = BasePath.getDataPath("lockscreen") + "lock.dat";
		return TextUtils.isEmpty(path) ? "" : (String) (UObjectIO
				.readObject(path));
	}

	public static void setLockScreenPath(String path) {
		UObjectIO.saveObject(path, BasePath.getDataPath("lockscreen") + "lock.dat");
	}
}
