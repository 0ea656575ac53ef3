/*
 * Plain mutable holder for one entry of a widget picker, with no logic of its own. It carries
 * display data (an icon resource or drawable, a title and a span), a type, and fields for the
 * three kinds of target. Nothing in it ties the type to which target is set.
 */
package com.lansavik.module.configure.bean;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.lansavik.modules.launcher.model.WidgetInfo;

/**
 * A widget the desktop can take: a launcher widget (its cell type and launcher info), a system
 * widget (its provider) or a shortcut (the activity that makes it).
 */
public class WidgetItem {

    /**
     * There are two icon sources: this resource id, which stays 0 until set, and the ready
     * Drawable below.
     */
    private int iconRes;
    private Drawable icon;
    private String title;
    /**
     * The span is kept as text and is not parsed here.
     */
    private String span;
    /**
     * The type starts at -1, so an item whose type was never set can be told apart from one given
     * a real type.
     */
    private int type = -1;
    /**
     * These three targets stay null until set, so a reader can test which one an item carries.
     */
    private WidgetInfo launcherInfo;
    private ComponentName provider;
    private ComponentName shortcut;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpan() {
        return span;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public WidgetInfo getLauncherInfo() {
        return launcherInfo;
    }

    public void setLauncherInfo(WidgetInfo launcherInfo) {
        this.launcherInfo = launcherInfo;
    }

    public ComponentName getProvider() {
        return provider;
    }

    public void setProvider(ComponentName provider) {
        this.provider = provider;
    }

    public ComponentName getShortcut() {
        return shortcut;
    }

    public void setShortcut(ComponentName shortcut) {
        this.shortcut = shortcut;
    }
}
