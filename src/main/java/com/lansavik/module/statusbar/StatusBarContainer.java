package com.lansavik.module.statusbar;

/** The bar window's view as StatusBarService drives it. */
public interface StatusBarContainer {

    void show();

    void hide();

    void setBgColor(int bgColor);

    int getBgColor();

    void setIconColor(boolean iconColor);

    boolean getIconColor();

    /** Milliseconds the items stay after their entrance. */
    void setDuring(int during);
}
