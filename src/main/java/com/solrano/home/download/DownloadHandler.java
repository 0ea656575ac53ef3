package com.solrano.home.download;

import android.content.Context;

import com.solrano.home.db.ThemeHelper;
import com.solrano.home.util.BasePath;

/**
 * 下载入口 of the theme and store screens, on top of DownloadManager.
 */
public class DownloadHandler {
	private static DownloadHandler INSTANCE;

	private final Context mContext;
	private final DownloadManager mManager = DownloadManager.getInstance();

	private DownloadHandler(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DownloadHandler getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DownloadHandler(context);
		}
		return INSTANCE;
	}

	/**
	 * @return 2 loading, 8 done, 16 paused, 32 error, 0 when url was never downloaded
	 */
	public int getFileState(String url) {
		FileSeed seed = mManager.mRecodeInfo.isExisted(url);
		return seed == null ? 0 : seed.getState();
	}

	/** downloads the theme url as dir + name + ".anall" */
	public void downloadTheme(String url, String name, String dir) {
		FileSeed seed = new FileSeed(url, dir + name + ThemeHelper.THEME_FILE_PERFIX);
		seed.setTitle(name);
		seed.setType(FileSeed.TYPE_THEME);
		mManager.download(mContext, seed, false);
	}

	/** pauses the task of seed's url */
	public void stopDownload(FileSeed seed) {
		mManager.stop(seed.getUrl());
	}

	/** forgets the tasks that save to dir + file */
	public void deleteDownload(String dir, String file) {
		String path = dir + file;
		for (FileSeed seed : mManager.mRecodeInfo.getList()) {
			if (seed.getAbsolutePath().equals(path)) {
				mManager.delete(mContext, seed);
			}
		}
	}

	/** downloads an application as saveName and installs it when it is done */
	public void download(String url, String saveName, String name, String icon,
			String pkg, String vsName) {
		FileSeed seed = new FileSeed(url, BasePath.getExistDownloadPath("apk") + saveName);
		seed.setTitle(name);
		seed.setType(FileSeed.TYPE_APP);
		seed.setOpen(true);
		seed.mIcon = icon;
		seed.mPkg = pkg;
		seed.mVsName = vsName;
		mManager.download(mContext, seed, false);
	}
}
