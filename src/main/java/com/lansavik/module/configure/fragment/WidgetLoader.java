/*
 * Fills ShortCutFragment's widgetList with one WidgetItem per activity that answers
 * ACTION_CREATE_SHORTCUT, then attaches widgetAdapter to widgetGrid on the main thread.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.lansavik.module.configure.bean.WidgetItem;

/** Lists the apps' shortcut makers (ACTION_CREATE_SHORTCUT) into ShortCutFragment's grid. */
class WidgetLoader {

    private final ShortCutFragment fragment;

    WidgetLoader(ShortCutFragment fragment) {
        this.fragment = fragment;
    }

    void load() {
        PackageManager pm = fragment.getActivity().getPackageManager();
        // Cleared first so a repeated load does not list each maker twice.
        fragment.widgetList.clear();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0)) {
            WidgetItem item = new WidgetItem();
            item.setTitle(String.valueOf(info.loadLabel(pm)));
            item.setIcon(info.loadIcon(pm));
            // This component is what WidgetItemClickListener launches with ACTION_CREATE_SHORTCUT
            // under request 1.
            item.setShortcut(new android.content.ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            fragment.widgetList.add(item);
        }
        // the grid is set up after loading starts
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper because setAdapter touches views.
                fragment.widgetGrid.setAdapter(fragment.widgetAdapter);
            }
        });
    }
}
