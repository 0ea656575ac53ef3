package com.talnotor.app.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Cache of the titles and icons of launchable activities, keyed by component.
 */
public class IconCache {

	private static class CacheEntry {
		public Bitmap icon;
		public String title;
	}

	private final Context mContext;
	private final PackageManager mPackageManager;
	private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();
	private Bitmap mDefaultIcon;

	public IconCache(Context context) {
		mContext = context;
		mPackageManager = context.getPackageManager();
	}

	/**
	 * The system's default app icon, used when an activity's icon cannot be loaded.
	 */
	private Bitmap getDefaultIcon() {
		if (mDefaultIcon == null) {
			Drawable d = mPackageManager.getDefaultActivityIcon();
			mDefaultIcon = Utilities.createIconBitmap(d, mContext);
		}
		return mDefaultIcon;
	}

	/**
	 * Drops the entry of one component, e.g. when its package is removed or updated.
	 */
	public void remove(ComponentName componentName) {
		synchronized (mCache) {
			mCache.remove(componentName);
		}
	}

	/**
	 * Empties the cache, e.g. after a locale change.
	 */
	public void flush() {
		synchronized (mCache) {
			mCache.clear();
		}
	}

	/**
	 * Fills application's title and iconBitmap from the cache, loading them from info first when
	 * its component is not cached.
	 */
	public void getTitleAndIcon(AppInfo application, ResolveInfo info) {
		synchronized (mCache) {
			CacheEntry entry = cacheLocked(application.componentName, info);
			application.title = entry.title;
			application.iconBitmap = entry.icon;
		}
	}

	private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info) {
		CacheEntry entry = mCache.get(componentName);
		if (entry == null) {
			entry = new CacheEntry();
			mCache.put(componentName, entry);

			CharSequence label = info.loadLabel(mPackageManager);
			entry.title = label == null ? info.activityInfo.name : label.toString();
			try {
				Drawable d = info.activityInfo.loadIcon(mPackageManager);
				if (d != null) {
					entry.icon = Utilities.createIconBitmap(d, mContext);
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
			if (entry.icon == null) {
				entry.icon = getDefaultIcon();
			}
		}
		return entry;
	}
}
