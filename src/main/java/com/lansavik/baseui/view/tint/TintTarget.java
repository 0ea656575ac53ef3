package com.lansavik.baseui.view.tint;

/**
 * A view that takes the theme's foreground color from {@link CellHelper}. Views override either
 * {@link #setTintColor} or its older name {@link #applyThemeColor}; CellHelper calls setTintColor.
 */
public interface TintTarget {

    default void setTintColor(int color) {
        applyThemeColor(color);
    }

    default void applyThemeColor(int color) {
    }
}
