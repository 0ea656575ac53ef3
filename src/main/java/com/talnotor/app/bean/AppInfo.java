package com.talnotor.app.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * One launchable activity of the app list. id, lauchCount and isVisible come from the app table
 * (id 0 means not stored yet, -99 marks an index row of the list); firstChar is the index letter.
 */
public class AppInfo {

	public long id;
	public Intent intent;
	public CharSequence title;
	public Bitmap iconBitmap;
	public int lauchCount;
	/** 0 shown, 1 hidden. */
	public int isVisible;
	/** 1 for an app of the system image. */
	public int isSystem;
	public String pkg;
	public ComponentName componentName;
	/** Index letter of the title; 0 until it is worked out. */
	public char firstChar;
	public long installTime;

	public AppInfo() {
	}

	/**
	 * Builds the entry of a MAIN/LAUNCHER activity; title and icon come from the icon cache.
	 */
	public AppInfo(ResolveInfo info, IconCache iconCache) {
		pkg = info.activityInfo.applicationInfo.packageName;
		componentName = new ComponentName(pkg, info.activityInfo.name);
		setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		isSystem = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
		iconCache.getTitleAndIcon(this, info);
	}

	/**
	 * Makes intent a MAIN/LAUNCHER intent for className.
	 */
	final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}

	@Override
	public String toString() {
		return "AppInfo(id=" + id + " title=" + title + " component=" + componentName + " visible=" + isVisible
				+ " count=" + lauchCount + ")";
	}
}
