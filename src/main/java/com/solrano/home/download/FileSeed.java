package com.solrano.home.download;

import com.solrano.home.util.BasePath;

import java.io.File;
import java.io.Serializable;

/**
 * 下载任务: one file fetched from url into getAbsolutePath(), with its state (2 loading, 8 done,
 * 16 paused, 32 error, 0 not started) and sizes. Also serves as the framework name
 * com.app.download.bean.FileSeed.
 */
public class FileSeed implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 类型: 0 文件, 1 主题, 2 应用, 3 壁纸 */
	public static final int TYPE_FILE = 0;
	public static final int TYPE_THEME = 1;
	public static final int TYPE_APP = 2;
	public static final int TYPE_PAPER = 3;

	private final String mUrl;
	private final String mPath;
	private String mTitle;
	private int mType;
	private volatile int mState;
	private volatile long mFileSize;
	private volatile long mLoadedSize;
	private boolean mOpen;
	String mIcon, mPkg, mVsName;

	/**
	 * @param file an absolute path, or a file name in the download folder
	 */
	public FileSeed(String url, String file) {
		mUrl = url;
		mPath = file.startsWith(File.separator) ? file : BasePath
				.getExistDownloadPath("") + file;
		mTitle = new File(mPath).getName();
	}

	public String getUrl() {
		return mUrl;
	}

	public String getAbsolutePath() {
		return mPath;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public boolean isState(int state) {
		return mState == state;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long size) {
		mFileSize = size;
	}

	public long getLoadedSize() {
		return mLoadedSize;
	}

	public void setLoadedSize(long size) {
		mLoadedSize = size;
	}

	/** true opens the file (installs an apk) when it is done */
	public void setOpen(boolean open) {
		mOpen = open;
	}

	public boolean isOpen() {
		return mOpen;
	}
}
