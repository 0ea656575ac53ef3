/*
 * Loads network images in stages. loadImage checks an LruCache keyed by url and size, registers
 * the request in mPending and hands the rest to a three-thread pool. The worker downloads into a
 * cache file when that file is missing or empty, decodes it with decode and stores the bitmap. It
 * then calls finish, which removes the pending entry and posts onLoaded to each waiting listener
 * on the main thread; progress posts onLoading per chunk the same way. mPending is shared by
 * callers and workers and is only touched under its own lock.
 */
package com.solrano.home.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.app.common.net.UHttp;
import com.solrano.home.AnallApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先查内存缓存，命中时直接返回图片；否则在后台线程读缓存文件，没有文件时先下载到缓存文件，
 * 解码后在主线程回调 {@link OnLoadingListener#onLoaded(Bitmap)}（失败时为 null）。
 * 地址经过 {@link UHttp#rewriteUrl(Context, String)}，所以服务器设置同样适用。
 * <p>
 * w、h 是要的像素大小（小于等于 0 时保持原图大小，解码时按 2 的幂缩小到不小于它）；
 * sample 大于 1 时再缩小为 1/sample，用于省内存。
 */
public class ImageLoader {

	/**
	 * 加载进度与结果，都在主线程回调
	 */
	public interface OnLoadingListener {
		/**
		 * @param loadSize 已下载的字节数
		 */
		void onLoading(int loadSize);

		void onLoaded(Bitmap bitmap);
	}

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static ImageLoader sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * The cache is sized in bytes: the limit is an eighth of the heap limit, and sizeOf counts row
	 * bytes times height.
	 */
	private final LruCache<String, Bitmap> mMemory;
	/** 正在加载的图片及等它的监听，同一张图只加载一次 */
	private final HashMap<String, List<OnLoadingListener>> mPending = new HashMap<String, List<OnLoadingListener>>();

	private ImageLoader() {
		int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mMemory = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	/**
	 * 图片地址对应的缓存文件，放在缓存目录的 image 下
	 */
	public static String convertURLToCache(String url) {
		return convertURLToCache(url, "image");
	}

	/**
	 * 图片地址对应的缓存文件，放在缓存目录的 dir 下
	 */
	public static String convertURLToCache(String url, String dir) {
		String name = url == null ? "" : url;
		// The query is cut only to find the extension. The hash and length use the whole url, so
		// "a.png?v=1" and "a.png?v=2" get different files.
		int q = name.indexOf('?');
		String path = q >= 0 ? name.substring(0, q) : name;
		int dot = path.lastIndexOf('.');
		// The extension is kept when the last dot comes after the last slash and spans at most
		// five characters including the dot. So ".jpeg" is kept, while "/v1.2/img" gets no
		// extension.
		String ext = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
		return BasePath.getExistCachePath(dir) + Integer.toHexString(name.hashCode())
				+ Integer.toHexString(name.length()) + ext;
	}

	public Bitmap loadImage(String owner, String url, String cachePath,
			OnLoadingListener listener, int w, int h) {
		return loadImage(owner, url, cachePath, listener, w, h, 0);
	}

	/**
	 * @param owner 使用图片的界面名
	 * @return 内存中已有时返回图片（此时不回调），否则返回 null，加载完后回调 listener
	 */
	public Bitmap loadImage(final String owner, final String url, final String cachePath,
			OnLoadingListener listener, final int w, final int h, final int sample) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Size and sample are in the key, so one url at two sizes is loaded and cached separately.
		final String key = url + "|" + w + "x" + h + "/" + sample;
		Bitmap bitmap = mMemory.get(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		synchronized (mPending) {
			List<OnLoadingListener> waiting = mPending.get(key);
			// A second request for a key that is still loading only joins the waiting list; no
			// second download starts.
			if (waiting != null) {
				if (listener != null) {
					waiting.add(listener);
				}
				return null;
			}
			waiting = new ArrayList<OnLoadingListener>();
			if (listener != null) {
				waiting.add(listener);
			}
			mPending.put(key, waiting);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					String path = TextUtils.isEmpty(cachePath) ? convertURLToCache(url) : cachePath;
					File file = new File(path);
					// An empty file left by an earlier failure counts as missing and is downloaded
					// again.
					if (!file.exists() || file.length() == 0) {
						download(url, file, key);
					}
					bm = decode(path, w, h, sample);
				} catch (IOException e) {
					bm = null;
				} catch (OutOfMemoryError e) {
					bm = null;
				}
				if (bm != null) {
					mMemory.put(key, bm);
				}
				// Reached after IOException and out of memory too, so those failures still clear
				// the pending entry and deliver null to the listeners.
				finish(key, bm);
			}
		});
		return null;
	}

	private void download(String url, File file, String key) throws IOException {
		Context context = AnallApp.getInstance();
		HttpURLConnection conn = (HttpURLConnection) new URL(UHttp.rewriteUrl(context, url))
				.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// The temporary name includes the thread id, so two workers filling the same cache file
		// (one url at two sizes) don't share a temp file. The real file appears only through the
		// rename after a full download.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			int loaded = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				loaded += n;
				progress(key, loaded);
			}
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				throw new IOException("rename " + tmp);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			// After a successful rename tmp no longer exists, so this only removes a partial
			// download.
			tmp.delete();
			conn.disconnect();
		}
	}

	private static Bitmap decode(String path, int w, int h, int sample) {
		if (sample > 1) {
			w /= sample;
			h /= sample;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int inSample = 1;
		if (w > 0 && h > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
			// Example: a 2000x1500 file for 400x300 gets inSample 4 (about 500x375). With sample 2
			// the target becomes 200x150 and inSample becomes 8.
			while (opts.outWidth / (inSample * 2) >= w && opts.outHeight / (inSample * 2) >= h) {
				inSample *= 2;
			}
		}
		// With no target size, sample alone sets the decode factor, so sample 4 decodes at a
		// quarter of each side.
		if (sample > 1 && (w <= 0 || h <= 0)) {
			inSample = sample;
		}
		opts.inSampleSize = inSample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void progress(final String key, final int loaded) {
		final List<OnLoadingListener> listeners;
		synchronized (mPending) {
			List<OnLoadingListener> l = mPending.get(key);
			// The list is copied under the lock, so the main-thread loop does not see listeners
			// that loadImage adds later.
			listeners = l == null ? null : new ArrayList<OnLoadingListener>(l);
		}
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnLoadingListener l : listeners) {
					l.onLoading(loaded);
				}
			}
		});
	}

	private void finish(String key, final Bitmap bitmap) {
		final List<OnLoadingListener> listeners;
		synchronized (mPending) {
			listeners = mPending.remove(key);
		}
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnLoadingListener l : listeners) {
					l.onLoaded(bitmap);
				}
			}
		});
	}
}
