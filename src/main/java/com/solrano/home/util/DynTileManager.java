/*
 * Supplies pictures for live tiles. crawlContactImages copies contact photos into a folder as PNG
 * files. On the gallery side, initItemImgCount lists image files and getGalleryBitmap decodes them
 * on demand. The file list is a static field that is replaced only under the singleton's lock.
 * Decoded gallery bitmaps stay in the singleton until the list changes or flush is called, and
 * initGalleryPath picks the folder callers pass to initItemImgCount.
 */
package com.solrano.home.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 动态磁贴的图片来源: 相册磁贴轮播的照片, 联系人磁贴用的联系人头像。
 */
public class DynTileManager {

	private static DynTileManager sInstance;

	/** 相册目录里的图片文件, 由 {@link #initItemImgCount(String, boolean)} 建立 */
	private static List<String> sGalleryFiles = new ArrayList<String>();

	/** 已解码的相册图片, 键为 "序号/是否小磁贴" */
	private final HashMap<String, Bitmap> mGalleryCache = new HashMap<String, Bitmap>();

	public static synchronized DynTileManager getInstance() {
		if (sInstance == null) {
			sInstance = new DynTileManager();
		}
		return sInstance;
	}

	/**
	 * 把所有有头像的联系人的头像存到 dir, 文件名为 "联系人id.png"; 已不存在的联系人的头像删除。
	 * 读不到联系人时返回 false。
	 */
	public boolean crawlContactImages(Context context, String dir) {
		ContentResolver resolver = context.getContentResolver();
		// Only contacts whose PHOTO_ID is above 0 are returned, so contacts without a photo never
		// get a file.
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID },
				ContactsContract.Contacts.PHOTO_ID + " > ?",
				new String[] { "0" }, null);
		if (cursor == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
		List<String> kept = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, id);
				InputStream in = ContactsContract.Contacts
						.openContactPhotoInputStream(resolver, uri);
				if (in == null) {
					continue;
				}
				// Files are named by contact id, so a later crawl overwrites the same file for the
				// same contact.
				String name = id + ".png";
				try {
					Bitmap photo = BitmapFactory.decodeStream(in);
					if (photo != null) {
						OutputStream out = new FileOutputStream(new File(folder, name));
						try {
							photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						} finally {
							out.close();
						}
						kept.add(name);
					}
				} catch (IOException e) {
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		} finally {
			cursor.close();
		}
		// Every file in the folder not written in this run is removed, including files this method
		// did not create.
		String[] old = folder.list();
		if (old != null) {
			for (String name : old) {
				if (!kept.contains(name)) {
					new File(folder, name).delete();
				}
			}
		}
		return true;
	}

	/** 丢掉已解码的相册图片 (磁贴大小变了) */
	public synchronized void flush() {
		mGalleryCache.clear();
	}

	/**
	 * 相册的第 index 张图 (超出时循环), 解码到约 w x h; small 为 2 格宽的磁贴, 与宽磁贴分开缓存。
	 * 没有图片时返回 null。
	 */
	public synchronized Bitmap getGalleryBitmap(int index, int w, int h,
			boolean small) {
		List<String> files = sGalleryFiles;
		if (files.isEmpty()) {
			return null;
		}
		// The index wraps: with 5 files, index 7 shows file 2.
		index = index % files.size();
		String key = index + "/" + small;
		Bitmap bitmap = mGalleryCache.get(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		String path = files.get(index);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: a 4000x3000 photo for a 500x500 tile gets sample 4 and decodes to 1000x750.
		if (w > 0 && h > 0) {
			while (opts.outWidth / (sample * 2) >= w
					&& opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (bitmap != null) {
			// Evicts the previous bitmap of the same tile kind, so at most one bitmap per value of
			// small stays cached. For example, "3/true" replaces "1/true" but keeps "2/false".
			for (Iterator<String> it = mGalleryCache.keySet().iterator(); it.hasNext();) {
				if (it.next().endsWith("/" + small)) {
					it.remove();
				}
			}
			mGalleryCache.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * 相册目录: 相机照片目录 DCIM/Camera, 没有时为 DCIM; 都没有时返回 null。以分隔符结尾。
	 */
	public String initGalleryPath(Context context) {
		File dcim = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File camera = new File(dcim, "Camera");
		// When DCIM/Camera is missing, the DCIM folder itself is used.
		File dir = camera.isDirectory() ? camera : dcim;
		if (!dir.isDirectory()) {
			return null;
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 目录里的图片个数 (jpg/jpeg/png/bmp/gif, 新的在前)。gallery 为 true 时这些图成为
	 * {@link #getGalleryBitmap(int, int, int, boolean)} 轮播的相册。
	 */
	public static int initItemImgCount(String dir, boolean gallery) {
		List<String> files = new ArrayList<String>();
		File[] list = dir == null ? null : new File(dir).listFiles();
		if (list != null) {
			Arrays.sort(list, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Uses the sign of the long difference instead of casting it, because a cast
					// could overflow int and break the order.
					long d = b.lastModified() - a.lastModified();
					return d > 0 ? 1 : d < 0 ? -1 : 0;
				}
			});
			for (File file : list) {
				String name = file.getName().toLowerCase(Locale.US);
				if (file.isFile()
						&& (name.endsWith(".jpg") || name.endsWith(".jpeg")
								|| name.endsWith(".png") || name.endsWith(".bmp") || name
									.endsWith(".gif"))) {
					files.add(file.getAbsolutePath());
				}
			}
		}
		if (gallery) {
			synchronized (getInstance()) {
				// An unchanged list keeps the decoded bitmaps. A changed list clears them, because
				// cache keys are list positions.
				if (!files.equals(sGalleryFiles)) {
					sGalleryFiles = files;
					getInstance().mGalleryCache.clear();
				}
			}
		}
		return files.size();
	}
}
