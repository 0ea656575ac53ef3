package com.solrano.home.download;

import com.app.common.utils.UObjectIO;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录: the downloader's list of tasks, kept in a file so it outlives the process. A task
 * that was loading when the process ended is read back as paused.
 */
public class RecodeInfo {
	private final String mFile;
	private final ArrayList<FileSeed> mList;

	@SuppressWarnings("unchecked")
	RecodeInfo(String file) {
		mFile = file;
		Object o = UObjectIO.readObject(file);
		mList = o instanceof ArrayList ? (ArrayList<FileSeed>) o : new ArrayList<FileSeed>();
		for (FileSeed seed : mList) {
			if (seed.isState(2)) {
				seed.setState(16);
			}
		}
	}

	/** the task of url, null when there is none */
	public synchronized FileSeed isExisted(String url) {
		for (FileSeed seed : mList) {
			if (seed.getUrl().equals(url)) {
				return seed;
			}
		}
		return null;
	}

	/** true while a task is writing the file path */
	public synchronized boolean isLoadingByPath(String path) {
		for (FileSeed seed : mList) {
			if (seed.isState(2) && seed.getAbsolutePath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	synchronized void add(FileSeed seed) {
		if (!mList.contains(seed)) {
			mList.add(0, seed);
		}
		save();
	}

	synchronized void remove(FileSeed seed) {
		mList.remove(seed);
		save();
	}

	synchronized List<FileSeed> getList() {
		return new ArrayList<FileSeed>(mList);
	}

	synchronized void save() {
		UObjectIO.saveObject(new ArrayList<FileSeed>(mList), mFile);
	}
}
