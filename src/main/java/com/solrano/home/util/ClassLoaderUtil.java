/*
 * Loads the APK of the app behind a resolved activity with a DexClassLoader and creates an
 * instance of the activity's class through its no-argument constructor. It then calls a named
 * method on that instance by reflection. A Context for the other package can be passed ahead of
 * the arguments. Any failure is printed and yields null, so null also covers a method that
 * returned null.
 */
package com.solrano.home.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * classLoader工具类
 */
public class ClassLoaderUtil {
	public static Object executeRemote(Context localContext,
			String serviceName, ResolveInfo mResolveInfo, boolean transferCon,
			Object... parameters) {
		ApplicationInfo mAppInfo = mResolveInfo.activityInfo.applicationInfo;

		String dexPath = mAppInfo.sourceDir;
		// Optimized dex goes in a per-package folder under this app's cache dir, named by the
		// package name's hash code; mkdir creates only that last folder.
		String dexOutputDir = localContext.getCacheDir().getAbsolutePath()
				+ "/" + mResolveInfo.activityInfo.packageName.hashCode();
		File mf = new File(dexOutputDir);
		if (!mf.exists()) {
			mf.mkdir();
		}
		String libPath;
		// nativeLibraryDir exists only from API 9, so older systems get a fixed asec path instead.
		if (Build.VERSION.SDK_INT < 9) {
			libPath = "/mnt/asec/" + mResolveInfo.activityInfo.packageName
					+ "-1/lib";
		} else {
			libPath = mAppInfo.nativeLibraryDir;
		}
		Object result = null;
		try {
			DexClassLoader mcl = new DexClassLoader(dexPath, dexOutputDir, libPath,
					localContext.getClassLoader());
			Class<?> rmclass = mcl.loadClass(mResolveInfo.activityInfo.name);
			Object o = rmclass.newInstance();
			Class[] pt = null;
			Object[] values = null;
			// Parameter types come from each argument's runtime class, with Context first.
			// getDeclaredMethod needs an exact match, so a method declared with int is not found
			// when given an Integer.
			if (transferCon || parameters != null) {
				int valuescount = 0;
				if (parameters != null) {
					valuescount += parameters.length;
				}
				if (transferCon) {
					valuescount++;
				}
				pt = new Class[valuescount];
				values = new Object[valuescount];
				int index = 0;
				if (transferCon) {
					pt[index] = Context.class;
					values[index++] = createRemoteContext(localContext,
							mAppInfo.packageName);
				}
				if (parameters != null) {
					for (Object obj : parameters) {
						pt[index] = obj.getClass();
						values[index++] = obj;
					}
				}
			}
			Method m = rmclass
					.getDeclaredMethod(serviceName, pt);
			m.setAccessible(true);
			result = m.invoke(o, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static Context createRemoteContext(Context context,
			String remotePackageName) throws PackageManager.NameNotFoundException {
		return context.createPackageContext(remotePackageName,
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
	}
}
