/*
 * Static helpers for the home-screen role. isDefaultLauncher asks the package manager for
 * preferred activities recorded for this app, and openLauncherChooser launches the platform
 * resolver for the HOME intent. If that launch fails, it enables DefaultAct, resolves HOME once,
 * disables DefaultAct again, and starts the HOME intent for a result.
 */
package com.solrano.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class DefaultLauncherSet extends Activity {

    public static boolean isDefaultLauncher(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ComponentName> names = new ArrayList<ComponentName>();
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filters.add(filter);
        // The call adds the preferred activities registered for this package to names and their
        // filters to filters. Any entry reported makes the result true.
        pm.getPreferredActivities(filters, names, context.getPackageName());
        return names.size() > 0;
    }

    public static void openLauncherChooser(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // A null context skips everything, including the fallback.
        if (context != null) {
            intent.setComponent(new ComponentName("android",
                    "com.android.internal.app.ResolverActivity"));
            // NEW_TASK lets the start work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                try {
                    // Fallback: DefaultAct is enabled only while HOME is resolved, then
                    // disabled again. The fallback requires context to be an Activity.
                    PackageManager pm = context.getPackageManager();
                    ComponentName name = new ComponentName(context, DefaultAct.class);
                    intent.setComponent(null);
                    // DONT_KILL_APP keeps this app's process running while the component state
                    // changes.
                    pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    ((Activity)context).startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e1) {
                    // Only ActivityNotFoundException is caught at this level; any other exception
                    // from the fallback reaches the caller.
                    e1.printStackTrace();
                }

            }
        }
    }
}
