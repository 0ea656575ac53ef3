/*
 * Keeps decoded, resized bitmaps in a two-level map from owner name to cache key to bitmap, and
 * every public method is synchronized on the class. Each getter builds a key from the source and
 * the requested size and returns a live cached bitmap if there is one. Otherwise it reads the
 * source's bounds, picks a power-of-two inSampleSize with sampleSize, decodes, fits the result
 * with scale (or shrink for theme images) and stores it with put. Release works by owner:
 * destoryOneActivity, destoryOtherActivity and destoryAll only drop map entries.
 */
package com.solrano.home.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solrano.home.db.ThemeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 解码并缩放好的图片缓存。每张图记在一个所有者 (通常是界面名) 下, 界面关闭时按所有者整批释放。
 * <p>
 * 各方法的 w、h 是要的像素大小 (小于等于 0 时保持原图大小), sample 大于 1 时结果再缩小为
 * 1/sample。释放只是丢掉缓存里的引用, 不回收仍可能在界面上显示的图片。
 */
public class BitmapCache {

	/**
	 * The outer key is the owner and the inner key is the string each getter builds. An owner's
	 * inner map is created on its first put and dropped whole on release.
	 */
	private static final HashMap<String, HashMap<String, Bitmap>> sCache = new HashMap<String, HashMap<String, Bitmap>>();

	/** 取资源图片 */
	public static synchronized Bitmap getBitmapResource(Context context,
			String owner, int resId, int w, int h, int sample) {
		// w, h and sample are part of the key, so the same resource asked for at two sizes is
		// decoded and cached twice.
		String key = "res:" + resId + ":" + w + "x" + h + "/" + sample;
		Bitmap bitmap = get(owner, key);
		if (bitmap == null) {
			int[] size = targetSize(w, h, sample);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// This decode only reads bounds: it fills outWidth and outHeight without allocating
			// pixels, so sampleSize can pick a factor before the real decode.
			BitmapFactory.decodeResource(context.getResources(), resId, opts);
			// Example: w=200, h=100, sample=2 gives a 100x50 target. For an 800x400 source
			// sampleSize returns 8, the decode gives 100x50 and scale leaves it as it is.
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight,
					size[0], size[1]);
			opts.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						resId, opts);
				if (bitmap == null) {
					// 不是位图的资源 (如 shape) 画到位图上
					bitmap = drawResource(context, resId, size[0], size[1]);
				}
			} catch (OutOfMemoryError e) {
				// Out of memory returns null and caches nothing, so a later call tries again.
				return null;
			}
			// scale returns its input when no target is set or when scaling fails. put skips null,
			// so a failed decode is never cached.
			bitmap = put(owner, key, scale(bitmap, size[0], size[1]));
		}
		return bitmap;
	}

	/** 取资源图片的 drawable, 边界已设为图片大小 (可直接用于 setCompoundDrawables) */
	public static BitmapDrawable getDrawable(Context context, String owner,
			int resId, int w, int h, int sample) {
		Bitmap bitmap = getBitmapResource(context, owner, resId, w, h, sample);
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
				bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}

	/** 取 assets 下的图片 */
	public static synchronized Bitmap getBitmapAssert(Context context,
			String owner, String asset, int w, int h, int sample) {
		String key = "asset:" + asset + ":" + w + "x" + h + "/" + sample;
		Bitmap bitmap = get(owner, key);
		if (bitmap == null) {
			int[] size = targetSize(w, h, sample);
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// decodeAsset opens and closes its own stream, so the asset is opened once for the
				// bounds pass and again for the real decode.
				decodeAsset(context, asset, opts);
				opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight,
						size[0], size[1]);
				opts.inJustDecodeBounds = false;
				bitmap = decodeAsset(context, asset, opts);
			} catch (IOException e) {
				// A missing asset ends here and returns null without caching.
				return null;
			} catch (OutOfMemoryError e) {
				return null;
			}
			bitmap = put(owner, key, scale(bitmap, size[0], size[1]));
		}
		return bitmap;
	}

	/** 取文件图片; reload 为 true 时不用缓存, 重新读文件 (文件已改动) */
	public static synchronized Bitmap getBitmap(String owner, String path,
			int w, int h, int sample, boolean reload) {
		String key = "file:" + path + ":" + w + "x" + h + "/" + sample;
		// reload skips only the lookup; put then overwrites the old entry under the same key.
		Bitmap bitmap = reload ? null : get(owner, key);
		if (bitmap == null) {
			int[] size = targetSize(w, h, sample);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// For a missing or undecodable file the bounds stay non-positive, so sampleSize falls
			// back to 1 and the second decode yields null.
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight,
					size[0], size[1]);
			opts.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(path, opts);
			} catch (OutOfMemoryError e) {
				return null;
			}
			bitmap = put(owner, key, scale(bitmap, size[0], size[1]));
		}
		return bitmap;
	}

	/**
	 * 取主题文件里的图片 (type 见 ThemeHelper.getSaveBitmap: 0 缩略图, 1 截图, 2 壁纸, 3 锁屏),
	 * 缓存在 key 下; sample 大于 1 时读缩略质量。
	 */
	public static synchronized Bitmap getThemeBitmap(Context context,
			String owner, ThemeHelper.Theme theme, String key, int type, int w,
			int h, int sample) {
		// The key holds only key and type, so w, h and sample don't separate entries. A later call
		// with another size gets the bitmap cached by the first call.
		String cacheKey = "theme:" + key + ":" + type;
		Bitmap bitmap = get(owner, cacheKey);
		if (bitmap == null) {
			int[] size = targetSize(w, h, sample);
			bitmap = ThemeHelper.getSaveBitmap(context, theme, type, sample > 1);
			// shrink keeps the aspect ratio, while the other getters use scale, which stretches to
			// exactly w x h.
			bitmap = put(owner, cacheKey, shrink(bitmap, size[0], size[1]));
		}
		return bitmap;
	}

	/** 释放一个所有者的全部图片 */
	public static synchronized void destoryOneActivity(String owner) {
		sCache.remove(owner);
	}

	/** 释放除 owner 之外所有所有者的图片 */
	public static synchronized void destoryOtherActivity(String owner) {
		Iterator<Map.Entry<String, HashMap<String, Bitmap>>> it = sCache
				.entrySet().iterator();
		while (it.hasNext()) {
			if (!it.next().getKey().equals(owner)) {
				it.remove();
			}
		}
	}

	/** 释放全部图片 */
	public static synchronized void destoryAll() {
		sCache.clear();
	}

	/**
	 * A bitmap recycled elsewhere is evicted here and reported as a miss, so the caller decodes it
	 * again.
	 */
	private static Bitmap get(String owner, String key) {
		HashMap<String, Bitmap> map = sCache.get(owner);
		if (map == null) {
			return null;
		}
		Bitmap bitmap = map.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			map.remove(key);
			return null;
		}
		return bitmap;
	}

	private static Bitmap put(String owner, String key, Bitmap bitmap) {
		if (bitmap != null) {
			HashMap<String, Bitmap> map = sCache.get(owner);
			if (map == null) {
				map = new HashMap<String, Bitmap>();
				sCache.put(owner, map);
			}
			map.put(key, bitmap);
		}
		return bitmap;
	}

	private static int[] targetSize(int w, int h, int sample) {
		if (sample > 1) {
			// Integer division: w=101 with sample 2 gives 50.
			w /= sample;
			h /= sample;
		}
		return new int[] { w, h };
	}

	/** 解码时的缩小倍数 (2 的幂), 解出的图仍不小于要的大小 */
	private static int sampleSize(int srcW, int srcH, int w, int h) {
		int inSample = 1;
		if (w > 0 && h > 0 && srcW > 0 && srcH > 0) {
			// Doubles while both halved sides still reach the target, so the decoded image is
			// never smaller than asked for. Any non-positive size or bound leaves the factor at 1.
			while (srcW / (inSample * 2) >= w && srcH / (inSample * 2) >= h) {
				inSample *= 2;
			}
		}
		return inSample;
	}

	/** 缩放到正好 w x h */
	private static Bitmap scale(Bitmap bitmap, int w, int h) {
		if (bitmap == null || w <= 0 || h <= 0
				|| (bitmap.getWidth() == w && bitmap.getHeight() == h)) {
			return bitmap;
		}
		try {
			return Bitmap.createScaledBitmap(bitmap, w, h, true);
		} catch (OutOfMemoryError e) {
			// On out of memory the unscaled bitmap is returned, and that is what gets cached.
			return bitmap;
		}
	}

	/** 比 w x h 大时按比例缩小到其内 */
	private static Bitmap shrink(Bitmap bitmap, int w, int h) {
		if (bitmap == null || w <= 0 || h <= 0
				|| (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) {
			return bitmap;
		}
		// Example: fitting 400x200 into 100x100 gives ratio min(0.25, 0.5) = 0.25 and a 100x50
		// result. Math.max(1, ...) keeps a very thin image from rounding to 0.
		float ratio = Math.min((float) w / bitmap.getWidth(), (float) h
				/ bitmap.getHeight());
		return scale(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)));
	}

	private static Bitmap decodeAsset(Context context, String asset,
			BitmapFactory.Options opts) throws IOException {
		InputStream in = context.getAssets().open(asset);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private static Bitmap drawResource(Context context, int resId, int w, int h) {
		Drawable d = context.getResources().getDrawable(resId);
		// With no target size the drawable's intrinsic size is used, floored at 1 because shapes
		// can report -1.
		if (w <= 0 || h <= 0) {
			w = Math.max(1, d.getIntrinsicWidth());
			h = Math.max(1, d.getIntrinsicHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return bitmap;
	}
}
