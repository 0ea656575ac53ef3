package com.lansavik.baseui.view.tint;

/**
 * A view that takes the accent color from {@link CellHelper}. Views override either
 * {@link #setTextTint} or its older name {@link #applyAccentColor}; CellHelper calls setTextTint.
 */
public interface TextTintTarget {

    default void setTextTint(int color) {
        applyAccentColor(color);
    }

    default void applyAccentColor(int color) {
    }
}
