package com.lansavik.modules.launcher;

import android.content.Intent;

import com.lansavik.modules.launcher.model.WidgetInfo;

/**
 * The widgets the launcher offers and the way to put them, system widgets and shortcuts on the
 * desktop.
 */
public interface LauncherWidgets {

    /** the launcher widget of this cell type, or null when it has none */
    WidgetInfo getWidgetInfo(int type);

    /** puts a launcher widget on the desktop; false when the launcher is not running */
    boolean addWidget(WidgetInfo info);

    /** puts an already bound system widget on the desktop */
    boolean addAppWidget(int appWidgetId);

    /** puts a shortcut (the result data of ACTION_CREATE_SHORTCUT) on the desktop */
    boolean addShortcut(Intent data);
}
