/*
 * Reads the installed apps that have a launcher entry and passes them to AppsLoadListener
 * listeners, using ListLoader's worker thread and its delivery on the main thread. Each app
 * becomes a LocalAppInfo holding its label, its application info and the label's words for
 * StringMatcher.
 */
package com.lansavik.module.search.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lansavik.module.search.bean.LocalAppInfo;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/** The installed apps that the home screen can start. */
public class AppLoader extends ListLoader<LocalAppInfo, AppsLoadListener> {

    private static AppLoader instance;

    private AppLoader(Context context) {
        super(context);
    }

    /**
     * There is one shared loader per process. Only the first call's context is used, and
     * ListLoader keeps only that context's application context.
     */
    public static synchronized AppLoader getInstance(Context context) {
        if (instance == null)
            instance = new AppLoader(context);
        return instance;
    }

    @Override
    List<LocalAppInfo> read() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<LocalAppInfo> apps = new ArrayList<LocalAppInfo>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            String label = String.valueOf(ri.loadLabel(pm));
            LocalAppInfo app = new LocalAppInfo(new AppInfo(ri.activityInfo.packageName, ri.activityInfo.name, label));
            app.setLabel(label);
            app.setAppInfo(ri.activityInfo.applicationInfo);
            // The label's lower-case words let a key match any word of the label, or the initials
            // of consecutive words.
            app.setEntries(StringMatcher.split(label));
            apps.add(app);
        }
        return apps;
    }

    @Override
    void tell(AppsLoadListener listener, List<LocalAppInfo> items) {
        listener.onAppsLoaded(items);
    }
}
