package com.solrano.home.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.common.net.UHttp;
import com.solrano.home.db.DBDownload;
import com.solrano.home.setting.bean.PaperInfo;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.TopAppUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;

/**
 * 下载管理: runs each FileSeed in its own thread with an HTTP GET (resumed with a Range header
 * where part of the file is there), keeps the tasks in mRecodeInfo and in DBDownload, and
 * broadcasts TopAppUtil.APP_DOWNLOAD_BROADCAST_ACTION (extras url, state, progress) on progress
 * and on every change of state. The URL goes through UHttp.rewriteUrl, so the "server_host"
 * setting applies. Also serves as the framework name com.app.download.bean.DownloadManager.
 */
public class DownloadManager {
	private static DownloadManager INSTANCE;

	public final RecodeInfo mRecodeInfo;
	private final HashSet<String> mRunning = new HashSet<String>();

	private DownloadManager() {
		mRecodeInfo = new RecodeInfo(BasePath.getDataPath("") + "download.dat");
	}

	public static synchronized DownloadManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DownloadManager();
		}
		return INSTANCE;
	}

	/**
	 * The task that saves the picture of info into the downloaded papers of type (1 wallpaper,
	 * 2 lock screen); null when info has no picture address.
	 */
	public FileSeed getFileSeed(PaperInfo info, int type) {
		String url = info.getActUrl();
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		FileSeed seed = mRecodeInfo.isExisted(url);
		if (seed == null) {
			String name = Uri.parse(url).getLastPathSegment();
			seed = new FileSeed(url, CachePathUtil.getDownloadPaperPath(type)
					+ Integer.toHexString(url.hashCode()) + "_" + (name == null ? "" : name));
			seed.setTitle(info.getTitle());
			seed.setType(FileSeed.TYPE_PAPER);
			if (new File(seed.getAbsolutePath()).exists()) {
				seed.setState(8);
			}
		}
		return seed;
	}

	public void download(Context context, FileSeed fileSeed) {
		download(context, fileSeed, false);
	}

	/**
	 * Starts or resumes the task of fileSeed's url; a finished task whose file is there is only
	 * opened (when it opens). restart drops the part already loaded.
	 */
	public void download(Context context, FileSeed fileSeed, boolean restart) {
		final Context ctx = context.getApplicationContext();
		final FileSeed seed;
		synchronized (this) {
			FileSeed old = mRecodeInfo.isExisted(fileSeed.getUrl());
			if (old != null) {
				old.setOpen(old.isOpen() || fileSeed.isOpen());
				seed = old;
			} else {
				seed = fileSeed;
			}
			if (mRunning.contains(seed.getUrl())) {
				return;
			}
			if (!restart && seed.isState(8) && new File(seed.getAbsolutePath()).exists()) {
				if (seed.isOpen()) {
					open(ctx, seed);
				}
				return;
			}
			mRunning.add(seed.getUrl());
			seed.setState(2);
			mRecodeInfo.add(seed);
		}
		changed(ctx, seed);
		final boolean fromStart = restart;
		new Thread("download") {
			@Override
			public void run() {
				load(ctx, seed, fromStart);
			}
		}.start();
	}

	/** pauses the task of url */
	public void stop(String url) {
		FileSeed seed = mRecodeInfo.isExisted(url);
		if (seed != null && seed.isState(2)) {
			seed.setState(16);
		}
	}

	/** stops the task, forgets it and deletes its file */
	public void delete(Context context, FileSeed seed) {
		seed.setState(16);
		mRecodeInfo.remove(seed);
		DBDownload.getInstance().delete(seed.getUrl());
		new File(seed.getAbsolutePath()).delete();
		context.sendBroadcast(new Intent(TopAppUtil.APP_DOWNLOAD_BROADCAST_ACTION)
				.putExtra("url", seed.getUrl()).putExtra("state", 0));
	}

	private void load(Context ctx, FileSeed seed, boolean restart) {
		File file = new File(seed.getAbsolutePath());
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			file.getParentFile().mkdirs();
			long start = restart || !file.exists() ? 0 : file.length();
			conn = (HttpURLConnection) new URL(UHttp.rewriteUrl(ctx, seed.getUrl()))
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && start > 0 && start == seed.getFileSize()) {
				// 已下载完整
				seed.setLoadedSize(start);
				seed.setState(8);
				return;
			}
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				start = 0;
			}
			long length = conn.getContentLength();
			seed.setFileSize(length < 0 ? 0 : start + length);
			seed.setLoadedSize(start);
			out = new RandomAccessFile(file, "rw");
			out.setLength(start);
			out.seek(start);
			in = conn.getInputStream();
			byte[] buf = new byte[8192];
			long last = System.currentTimeMillis();
			int n;
			while (seed.isState(2) && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				seed.setLoadedSize(seed.getLoadedSize() + n);
				long now = System.currentTimeMillis();
				if (now - last > 500 && seed.isState(2)) {
					last = now;
					changed(ctx, seed);
				}
			}
			if (seed.isState(2)) {
				seed.setFileSize(seed.getLoadedSize());
				seed.setState(8);
			}
		} catch (IOException e) {
			if (seed.isState(2)) {
				seed.setState(32);
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			synchronized (this) {
				mRunning.remove(seed.getUrl());
			}
			mRecodeInfo.save();
			if (mRecodeInfo.isExisted(seed.getUrl()) == seed) {
				changed(ctx, seed);
			}
			if (seed.isState(8) && seed.isOpen()) {
				open(ctx, seed);
			}
		}
	}

	/** records the task in DBDownload and tells the receivers */
	private void changed(Context ctx, FileSeed seed) {
		DBDownload.getInstance().save(seed.getUrl(), seed.getAbsolutePath(), seed.getTitle(),
				seed.getType(), seed.getState(), seed.getFileSize(), seed.getLoadedSize());
		int progress = seed.getFileSize() > 0 ? (int) (seed.getLoadedSize() * 100 / seed
				.getFileSize()) : 0;
		ctx.sendBroadcast(new Intent(TopAppUtil.APP_DOWNLOAD_BROADCAST_ACTION)
				.putExtra("url", seed.getUrl()).putExtra("state", seed.getState())
				.putExtra("progress", progress));
	}

	/** opens a finished file; an apk goes to the installer */
	static void open(Context ctx, FileSeed seed) {
		File file = new File(seed.getAbsolutePath());
		String type = file.getName().toLowerCase(Locale.US).endsWith(".apk") ? "application/vnd.android.package-archive"
				: "*/*";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (RuntimeException e) {
		}
	}
}
