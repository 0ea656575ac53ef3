/*
 * Fills the fragment's widgetList with one WidgetItem per installed AppWidget provider, then
 * attaches widgetAdapter to widgetGrid on the main thread.
 */
package com.lansavik.module.configure.fragment;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Handler;
import android.os.Looper;

import com.lansavik.module.configure.bean.WidgetItem;

/** Lists the installed system widgets (with their size in cells) into SystemWidgetFragment's grid. */
class SystemWidgetLoader {

    private final SystemWidgetFragment fragment;

    SystemWidgetLoader(SystemWidgetFragment fragment) {
        this.fragment = fragment;
    }

    void load() {
        // Cleared first so that calling load again does not add each provider twice.
        fragment.widgetList.clear();
        // Turns the provider's minWidth and minHeight, which are in pixels, into dp. For example,
        // 250 px wide at density 2.0 is 125 dp, and 125 / 74 rounds to 2. A 40 dp height gives
        // 0.54, which rounds to 0 and is raised to 1 by Math.max, so the span is "2x1".
        float density = fragment.getResources().getDisplayMetrics().density;
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(fragment.getActivity()).getInstalledProviders()) {
            WidgetItem item = new WidgetItem();
            item.setTitle(info.loadLabel(fragment.getActivity().getPackageManager()));
            item.setIcon(info.loadIcon(fragment.getActivity(), fragment.getResources().getDisplayMetrics().densityDpi));
            // about 74dp a cell, as Android sizes widgets
            item.setSpan(Math.max(1, Math.round(info.minWidth / density / 74f)) + "x"
                    + Math.max(1, Math.round(info.minHeight / density / 74f)));
            item.setProvider(info.provider);
            fragment.widgetList.add(item);
        }
        // the grid is set up after loading starts
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // setAdapter touches views, so it is posted to the main looper whatever thread
                // load ran on.
                fragment.widgetGrid.setAdapter(fragment.widgetAdapter);
            }
        });
    }
}
