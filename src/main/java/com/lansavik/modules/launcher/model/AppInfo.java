package com.lansavik.modules.launcher.model;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * A launchable activity of an installed app, as the apps screen lists it.
 */
public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String packageName;
    /** the activity's class name */
    public String name;
    public String label;
    public long firstInstallTime;
    /** the icon's resource id in the app's package, 0 when unknown */
    public int iconRes;
    public transient Drawable icon;

    public AppInfo() {
    }

    public AppInfo(String packageName, String name, String label) {
        this.packageName = packageName;
        this.name = name;
        this.label = label;
    }

    public ComponentName getComponentName() {
        return new ComponentName(packageName, name);
    }

    /** the icon as a URI an image loader reads, or null */
    public String getIconUri() {
        return iconRes != 0 ? "android.resource://" + packageName + "/" + iconRes : null;
    }

    @Override
    public String toString() {
        return label;
    }
}
