package com.talnotor.app.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launchable activities of the device. data holds them all; added, removed and modified
 * collect the changes since the model last took them. The app records (id, launch count,
 * visibility from the app table) are kept by component and joined to the entries as they are
 * added.
 */
public class AllAppsList {

	public ArrayList<AppInfo> data = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> added = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> modified = new ArrayList<AppInfo>();

	private final HashMap<ComponentName, AppInfo> mRecoders = new HashMap<ComponentName, AppInfo>();
	private IconCache mIconCache;

	public AllAppsList(IconCache iconCache) {
		mIconCache = iconCache;
	}

	/**
	 * Adds info to data and added unless its component is already listed, taking over the stored
	 * record of that component.
	 *
	 * @return whether it was added
	 */
	public boolean add(AppInfo info) {
		if (containsComponent(data, info.componentName)) {
			return false;
		}
		AppInfo recoder = mRecoders.get(info.componentName);
		if (recoder != null) {
			info.id = recoder.id;
			info.lauchCount = recoder.lauchCount;
			info.isVisible = recoder.isVisible;
		}
		data.add(info);
		added.add(info);
		return true;
	}

	public void clear() {
		data.clear();
		added.clear();
		removed.clear();
		modified.clear();
	}

	/**
	 * The entry whose component, as ComponentName.flattenToString(), is key; null if none.
	 */
	public AppInfo get(String key) {
		for (AppInfo info : data) {
			if (info.componentName != null && info.componentName.flattenToString().equals(key)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Keeps the stored record of a component (from the app table).
	 */
	public void addAppRecoder(ComponentName cn, AppInfo info) {
		if (cn != null) {
			mRecoders.put(cn, info);
		}
	}

	public void appRecoderClear() {
		mRecoders.clear();
	}

	/**
	 * Adds the launchable activities of a newly installed package.
	 */
	public void addPackage(Context context, String packageName) {
		final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
		for (ResolveInfo info : matches) {
			AppInfo app = new AppInfo(info, mIconCache);
			if (add(app)) {
				app.installTime = new File(info.activityInfo.applicationInfo.sourceDir).lastModified();
			}
		}
	}

	/**
	 * Moves every entry of the package from data to removed.
	 */
	public void removePackage(String packageName) {
		final List<AppInfo> data = this.data;
		for (int i = data.size() - 1; i >= 0; i--) {
			AppInfo info = data.get(i);
			if (packageName.equals(info.intent.getComponent().getPackageName())) {
				removed.add(info);
				data.remove(i);
				mRecoders.remove(info.componentName);
			}
		}
	}

	/**
	 * Brings the entries of an updated package in line with its launchable activities: gone ones
	 * are removed, new ones added and the others reloaded into modified.
	 */
	public void updatePackage(Context context, String packageName) {
		final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
		if (matches.size() > 0) {
			for (int i = data.size() - 1; i >= 0; i--) {
				final AppInfo applicationInfo = data.get(i);
				final ComponentName component = applicationInfo.intent.getComponent();
				if (packageName.equals(component.getPackageName())) {
					if (!findActivity(matches, component)) {
						removed.add(applicationInfo);
						mIconCache.remove(component);
						data.remove(i);
					}
				}
			}

			for (ResolveInfo info : matches) {
				AppInfo applicationInfo = findApplicationInfoLocked(info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name);
				if (applicationInfo == null) {
					AppInfo app = new AppInfo(info, mIconCache);
					if (add(app)) {
						app.installTime = new File(info.activityInfo.applicationInfo.sourceDir).lastModified();
					}
				} else {
					mIconCache.remove(applicationInfo.componentName);
					mIconCache.getTitleAndIcon(applicationInfo, info);
					modified.add(applicationInfo);
				}
			}
		} else {
			removePackage(packageName);
		}
	}

	private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		return apps != null ? apps : new ArrayList<ResolveInfo>();
	}

	private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
		final String className = component.getClassName();
		for (ResolveInfo info : apps) {
			if (info.activityInfo.name.equals(className)) {
				return true;
			}
		}
		return false;
	}

	private static boolean containsComponent(ArrayList<AppInfo> apps, ComponentName component) {
		for (AppInfo info : apps) {
			if (info.componentName.equals(component)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The entry of the activity packageName/className; null if none.
	 */
	public AppInfo findApplicationInfoLocked(String packageName, String className) {
		for (AppInfo info : data) {
			final ComponentName component = info.intent.getComponent();
			if (packageName.equals(component.getPackageName()) && className.equals(component.getClassName())) {
				return info;
			}
		}
		return null;
	}
}
