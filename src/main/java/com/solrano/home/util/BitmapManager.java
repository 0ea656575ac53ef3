/*
 * Keeps an in-memory bitmap cache keyed by string, holding each bitmap through a soft reference so
 * the garbage collector can reclaim it. A static list keeps the keys in recency order. Reads move
 * a hit to the front and evict the oldest entry once 200 keys are reached. Cleared references land
 * in a shared queue, which clearCache drains on a one-thread executor before emptying the map.
 */
package com.solrano.home.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {

	private BitmapManager() {
		map = new HashMap<String, MySoft>();
		queue = new ReferenceQueue<Bitmap>();
	}

	private static BitmapManager mBitmapManager = null;
	/**
	 * Most recently used key at the head, least recently used at the tail.
	 */
	private static final LinkedList<String> CACHE_ENTRIES = new LinkedList<String>();
	private static int CACHE_SIZE = 200;
	/**
	 * Zero-length array used only as a monitor for eviction.
	 */
	private static final byte[] LOCKED = new byte[0];
	private static ExecutorService mService = null;
	private Map<String, MySoft> map = null;
	private ReferenceQueue<Bitmap> queue = null;

	/**
	 * Creates the instance and its one-thread executor on the first call; later calls return the
	 * same object.
	 */
	public static BitmapManager getInstance() {
		if (mBitmapManager == null) {
			mService = Executors.newFixedThreadPool(1);
			mBitmapManager = new BitmapManager();
		}
		return mBitmapManager;
	}

	/**
	 * Carries the key so a reference polled from the queue can be matched back to its map entry.
	 */
	private class MySoft extends SoftReference<Bitmap> {
		private String key;

		public MySoft(Bitmap bitmap, ReferenceQueue<? super Bitmap> queue,
				String key) {
			super(bitmap, queue);
			this.key = key;
		}
	}

	/**
	 * Null bitmaps are ignored; remove then addFirst keeps one copy of a re-added key, now at the
	 * head.
	 */
	public synchronized void addCacheBitmap(String key, Bitmap bitmap) {
		if (bitmap != null) {
			MySoft mySoft = new MySoft(bitmap, queue, key);
			map.put(key, mySoft);
			CACHE_ENTRIES.remove(key);
			CACHE_ENTRIES.addFirst(key);
		}
	}

	public synchronized Bitmap getCacheBitmap(String key) {
		Bitmap result = null;
		if (TextUtils.isEmpty(key)) {
			return result;
		}
		// Eviction happens only here, one key per call, and it runs before the lookup even when
		// the key is a hit.
		if (CACHE_ENTRIES.size() >= CACHE_SIZE) {
			removeLast();
		}
		if (map.containsKey(key)) {
			MySoft mySoft = map.get(key);
			result = mySoft.get();
			if (result != null) {
				if (CACHE_ENTRIES.remove(key)) {
					CACHE_ENTRIES.addFirst(key);
				}
				// A recycled bitmap counts as a miss, though its key has already moved to the
				// front.
				if (!result.isRecycled()) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * 移除最久未使用的缓存图片并回收
	 */
	public synchronized void removeLast() {
		synchronized (LOCKED) {
			try {
				// An empty list throws NoSuchElementException, which is caught, so the call does
				// nothing.
				String key = CACHE_ENTRIES.removeLast();
				if (key.length() > 0) {
					MySoft mySoft = map.remove(key);
					if (mySoft != null) {
						Bitmap bitmap = mySoft.get();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			} catch (NoSuchElementException e) {
			} catch (UnsupportedOperationException e) {
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * 子线程执行任务
	 */
	public synchronized void clearCache() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking the manager keeps the drain and clear from interleaving with the
				// synchronized add, get and evict methods.
				synchronized (BitmapManager.this) {
					cleanCache();
					map.clear();
				}
				System.gc();
				System.runFinalization();
			}
		});
		t.setDaemon(true);
		mService.submit(t);
	}

	/**
	 * 剔除除与queue中对应的Bitmap
	 */
	private void cleanCache() {
		try {
			while (true) {
				// poll never blocks; null means every reference enqueued so far has been handled.
				MySoft mySoft = (MySoft) queue.poll();
				if (mySoft == null) {
					return;
				}
				mySoft = map.remove(mySoft.key);
				if (mySoft != null) {
					Bitmap bitmap = mySoft.get();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		} catch (UnsupportedOperationException e) {
		} catch (RuntimeException e) {
		}
	}
}
