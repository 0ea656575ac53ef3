package com.lansavik.baseui.view.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a WP menu: a round icon button in the bar when it has an icon, a text button in
 * the bar when it is an action (showAsAction), else a text line in the part "..." expands.
 */
public class MenuItem {

    private final int itemId;
    private CharSequence title;
    private Drawable icon;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean action;

    public MenuItem(int itemId, CharSequence title, Drawable icon) {
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isAction() {
        return action;
    }

    public MenuItem setAction(boolean action) {
        this.action = action;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
