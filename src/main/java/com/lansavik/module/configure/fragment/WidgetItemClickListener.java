/*
 * Item-click listener shared by the widget pages. Each tap takes one of three paths chosen from
 * the item's fields. Only a widget that is added right away closes the settings here; the shortcut
 * path and the bind-permission path end in startActivityForResult with codes 1 and 2.
 */
package com.lansavik.module.configure.fragment;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.activity.WidgetManagerActivity;
import com.lansavik.module.configure.bean.WidgetItem;
import com.lansavik.modules.launcher.LauncherHost;
import com.lansavik.modules.launcher.LauncherWidgets;

/**
 * Puts the tapped widget on the desktop through the launcher and closes the settings: a launcher
 * widget at once, a system widget once bound to the launcher's widget host (when the user allows
 * the binding: SystemWidgetFragment's request 2), a shortcut when the app that makes it answers
 * (ShortCutFragment's request 1).
 */
class WidgetItemClickListener implements AdapterView.OnItemClickListener {

    /** The launcher's AppWidgetHost id. */
    static final int APPWIDGET_HOST_ID = 18901;

    private final Fragment fragment;

    WidgetItemClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Looks up the launcher module on each call and returns null when the module is not available,
     * so callers must check.
     */
    static LauncherWidgets widgets() {
        LauncherHost host = (LauncherHost) Injector.getModule("launcher", LauncherHost.class);
        return host != null ? host.getWidgets() : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WidgetItem item = (WidgetItem) parent.getItemAtPosition(position);
        LauncherWidgets widgets = widgets();
        // Checked before the launcher lookup is used, so a shortcut starts its maker activity even
        // when no launcher module is present.
        if (item.getShortcut() != null) {
            fragment.startActivityForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(item.getShortcut()), 1);
            return;
        }
        boolean added = false;
        if (widgets != null && item.getLauncherInfo() != null) {
            added = widgets.addWidget(item.getLauncherInfo());
        } else if (widgets != null && item.getProvider() != null) {
            // Allocated on host id APPWIDGET_HOST_ID; the cleanup below must use the same host id
            // to free it.
            int widgetId = new AppWidgetHost(fragment.getActivity(), APPWIDGET_HOST_ID).allocateAppWidgetId();
            // bindAppWidgetIdIfAllowed returns false when this app may not yet bind widgets. The
            // system bind dialog is then started with the id and provider, and the id stays
            // allocated for the result under request 2.
            if (!AppWidgetManager.getInstance(fragment.getActivity()).bindAppWidgetIdIfAllowed(widgetId, item.getProvider())) {
                fragment.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, item.getProvider()), 2);
                return;
            }
            added = widgets.addAppWidget(widgetId);
            // A failed add frees the id so it does not stay allocated with no widget.
            if (!added) {
                new AppWidgetHost(fragment.getActivity(), APPWIDGET_HOST_ID).deleteAppWidgetId(widgetId);
            }
        }
        if (added) {
            close(fragment);
        }
    }

    /**
     * Precondition: the fragment is attached to a WidgetManagerActivity, or the cast fails. The
     * toast is shown before that activity closes.
     */
    static void close(Fragment fragment) {
        android.widget.Toast.makeText(fragment.getActivity(), R.string.configure_widget_added, android.widget.Toast.LENGTH_SHORT).show();
        ((WidgetManagerActivity) fragment.getActivity()).closeAndFinishParent();
    }
}
