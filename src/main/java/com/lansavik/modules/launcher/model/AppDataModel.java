/*
 * Lists the installed launcher activities except this app's own, sorted by label with the locale's
 * Collator, and keeps the user's hidden set in private preferences as flattened short component
 * names. loadVisibleApps queries the package manager afresh on each call and removes the hidden
 * entries. saveHiddenApps replaces the whole set rather than adding to it.
 */
package com.lansavik.modules.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed launchable apps, sorted by label, and the set of them the user hid from the apps
 * screen.
 */
public class AppDataModel {

    private static final String PREFS = "launcher_apps";
    private static final String KEY_HIDDEN = "hidden_apps";

    private final Context context;

    public AppDataModel(Context context) {
        // Holds the application context when available, so the model does not keep an activity
        // alive; otherwise it keeps the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** every launchable activity except this launcher's own, hidden ones included */
    public ArrayList<AppInfo> loadApps() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>(infos.size());
        for (ResolveInfo ri : infos) {
            // Skips this launcher's own activities so it never lists itself.
            if (context.getPackageName().equals(ri.activityInfo.packageName)) {
                continue;
            }
            CharSequence label = ri.loadLabel(pm);
            // Falls back to the activity class name when no label loads, so the sort below has a
            // key.
            AppInfo app = new AppInfo(ri.activityInfo.packageName, ri.activityInfo.name,
                    label != null ? label.toString() : ri.activityInfo.name);
            app.icon = ri.loadIcon(pm);
            app.iconRes = ri.getIconResource();
            apps.add(app);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(a.label, b.label);
            }
        });
        return apps;
    }

    /** the apps the apps screen shows */
    public ArrayList<AppInfo> loadVisibleApps() {
        Set<String> hidden = getHiddenApps();
        ArrayList<AppInfo> apps = loadApps();
        // Walks backwards so that removing an entry does not shift the indexes still to visit.
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (hidden.contains(keyOf(apps.get(i)))) {
                apps.remove(i);
            }
        }
        return apps;
    }

    public Set<String> getHiddenApps() {
        // Copies the stored set, since the set getStringSet returns must not be modified; callers
        // are then free to change their copy.
        return new HashSet<String>(prefs().getStringSet(KEY_HIDDEN, new HashSet<String>()));
    }

    public boolean isHidden(AppInfo app) {
        return getHiddenApps().contains(keyOf(app));
    }

    /** replaces the hidden set with these apps */
    public void saveHiddenApps(List<AppInfo> apps) {
        Set<String> keys = new HashSet<String>();
        for (AppInfo app : apps) {
            keys.add(keyOf(app));
        }
        prefs().edit().putStringSet(KEY_HIDDEN, keys).commit();
    }

    private static String keyOf(AppInfo app) {
        // Example: package com.example.app with activity com.example.app.Main flattens to
        // com.example.app/.Main, so hiding works per activity, not per package.
        return new ComponentName(app.packageName, app.name).flattenToShortString();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
