package com.lansavik.modules.launcher.model;

/**
 * How a cell shows its icon: the icon type and its gravity (0 centred at icon size, 1 fills the
 * cell, 2 fits the cell keeping its ratio).
 */
public class IconStyle {

    public final int type;
    public final int gravity;

    public IconStyle(int type, int gravity) {
        this.type = type;
        this.gravity = gravity;
    }

    public static IconStyle create(int type) {
        return new IconStyle(type, 0);
    }
}
