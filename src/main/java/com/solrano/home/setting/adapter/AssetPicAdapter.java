/*
 * Grid adapter over the image files of an assets folder, plus optional bitmaps placed in front of
 * them. The constructor lists the folder once, keeping names ending in .png, .jpg or .jpeg in any
 * letter case, and derives the cell height from the screen width and the column count. getView
 * shows bitmaps directly and passes path items to load, which downsamples each image and keeps the
 * result in a static cache shared by every instance until distory clears it.
 */
package com.solrano.home.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示 assets 某个目录下图片的网格适配器。项目是 String（资源路径），addIcon 加入的项目是 Bitmap。
 */
public class AssetPicAdapter extends BaseAdapter {

	/** 解码过的图片，按路径缓存，distory 时释放 */
	private static final Map<String, Bitmap> sCache = new HashMap<String, Bitmap>();

	private Context mContext;
	private List<Object> mItems = new ArrayList<Object>();
	private int mBgColor;
	private int mItemSize;

	/**
	 * @param assetDir assets 中的目录，例如 "pic"
	 * @param bg 每一格的背景颜色
	 * @param cols 列数，用来计算每一格的大小
	 */
	public AssetPicAdapter(Context context, String assetDir, int bg, int cols) {
		mContext = context;
		mBgColor = bg;
		int w = context.getResources().getDisplayMetrics().widthPixels;
		// Screen width divided by cols, minus 12 dp; for 1080 px, 3 columns and density 3.0 this
		// gives 360 - 36 = 324. A cols value below 1 counts as 1.
		mItemSize = w / Math.max(cols, 1) - (int) (12 * context.getResources().getDisplayMetrics().density);
		try {
			// If listing fails, the adapter simply has no asset items.
			String[] names = context.getAssets().list(assetDir);
			if (names != null) {
				for (String name : names) {
					String lower = name.toLowerCase();
					if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
						// The stored path is relative to assets and also serves as the cache key.
						mItems.add(assetDir + "/" + name);
					}
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 把一张图片放在最前面，null 时不加
	 */
	public void addIcon(Bitmap bm) {
		if (bm != null) {
			// Inserting at the front moves every existing item down one position.
			mItems.add(0, bm);
			notifyDataSetChanged();
		}
	}

	/**
	 * 释放缓存的图片
	 */
	public static void distory() {
		// Clears the cache for all instances; later getView calls decode the images again.
		synchronized (sCache) {
			sCache.clear();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(mContext);
			// Only the height is fixed; the width follows the grid column.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(mBgColor);
		}
		Object item = mItems.get(position);
		if (item instanceof Bitmap) {
			iv.setImageBitmap((Bitmap) item);
		} else {
			iv.setImageBitmap(load((String) item));
		}
		return iv;
	}

	private Bitmap load(String path) {
		// The cache lookup and the decode both run under the lock, so two callers cannot decode
		// the same path at the same time.
		synchronized (sCache) {
			Bitmap bm = sCache.get(path);
			if (bm != null) {
				return bm;
			}
			InputStream is = null;
			try {
				is = mContext.getAssets().open(path);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Reads only the image size, without decoding pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, opts);
				is.close();
				int sample = 1;
				// Doubles the sample size while the width halved once more is still at least the
				// cell size; width 1600 and cell 324 give 800 → 2, 400 → 4, then 200 stops it, so
				// the image decodes at width 400. A cell size of 0 or less means no downsampling.
				while (mItemSize > 0 && opts.outWidth / (sample * 2) >= mItemSize) {
					sample *= 2;
				}
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				is = mContext.getAssets().open(path);
				bm = BitmapFactory.decodeStream(is, null, opts);
				if (bm != null) {
					sCache.put(path, bm);
				}
			} catch (IOException e) {
			} catch (OutOfMemoryError e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			return bm;
		}
	}
}
