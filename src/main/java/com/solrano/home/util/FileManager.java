/*
 * Measures and empties cache folders. Sizes are summed recursively. clearCacheFiles empties the
 * external cache once it reaches 10 MB, or the internal one at 5 MB when the external folder
 * cannot be opened or created.
 */
package com.solrano.home.util;

import android.text.TextUtils;

import com.app.common.utils.UFile;

import java.io.File;

/**
 * 文件管理类
 */
public class FileManager {
	/**
	 * SD卡存储空间最大值 ： 10M
	 */
	public static final long SD_CARD_CACHE_MAX_SIZE = 10 * 1024 * 1024;
	/**
	 * 内置存储空间最大值 ： 5m
	 */
	public static final long INTERAL_CACHE_MAX_SIZE = 5 * 1024 * 1024;
	private static FileManager mFileManager = null;

	private FileManager() {

	}

	public static FileManager getInstance() {
		if (mFileManager == null) {
			mFileManager = new FileManager();
		}
		return mFileManager;
	}

	/**
	 * 递归获取文件夹所占空间的大小
	 */
	public long getFileSize(File file) {
		// A path that does not exist counts as 0 bytes.
		long size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File item : files) {
					size += getFileSize(item);
				}
			} else {
				size = file.length();
			}
		}
		return size;
	}

	/**
	 * 递归删除文件或文件夹内容，deleted 为 true 时同时删除自身
	 */
	public boolean deleteFile(File file, boolean deleted) {
		// Every child is deleted with deleted true, and &= keeps going after a failure, so the
		// result is true only if every deletion succeeded; a missing path, or a plain file with
		// deleted false, returns false untouched.
		boolean result = false;
		if (file.exists()) {
			if (file.isDirectory()) {
				result = true;
				File[] files = file.listFiles();
				for (File item : files) {
					result &= deleteFile(item, true);
				}
				if (deleted) {
					result &= file.delete();
				}
			} else {
				if (deleted) {
					result = file.delete();
				}
			}
		}
		return result;
	}

	public void clearCacheFiles() {
		String path = BasePath.DATA_EXSTORAGE_PATH + "cache" + File.separator;
		boolean exist = UFile.openOrCreatDir(path);
		if (!exist) {
			path = BasePath.getInternalPath() + "cache" + File.separator;
			File last = new File(path);
			// Only the contents go and the folder stays; 6 MB of internal cache is emptied, 4 MB
			// is left.
			if (getFileSize(last) >= INTERAL_CACHE_MAX_SIZE) {
				deleteFile(last, false);
			}
		} else {
			File last = new File(path);
			// Example: 12 MB of external cache is emptied, 9 MB is left untouched.
			if (getFileSize(last) >= SD_CARD_CACHE_MAX_SIZE) {
				deleteFile(last, false);
			}
		}
	}

	/**
	 * 获取指定路径下的文件名称
	 */
	public static String[] getFileList(String parent) {
		String[] filelist = null;
		// A null or empty parent returns null, as does a path that is not a directory.
		if (TextUtils.isEmpty(parent)) {
			return filelist;
		}
		File file = new File(parent);
		filelist = file.list();
		return filelist;
	}
}
