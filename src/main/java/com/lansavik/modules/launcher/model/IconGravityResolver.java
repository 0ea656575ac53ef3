package com.lansavik.modules.launcher.model;

/**
 * A cell's gravity holds the text gravity in bits 8-9 (0, 256, 512) and the icon gravity in the
 * low byte (0 centred, 1 fill, 2 fit).
 */
public final class IconGravityResolver {

    private static final int TEXT_MASK = 0x300;
    private static final int ICON_MASK = 0xff;

    private IconGravityResolver() {
    }

    /** the gravity of a new cell: text gravity 0, icon centred */
    public static int resolve() {
        return 0;
    }

    public static int resolve(IconStyle style) {
        return style != null ? style.gravity : 0;
    }

    public static int getIconGravity(int gravity) {
        return gravity & ICON_MASK;
    }

    public static int getTextGravity(int gravity) {
        return gravity & TEXT_MASK;
    }

    public static int applyIconGravity(int gravity, int iconGravity) {
        return (gravity & ~ICON_MASK) | (iconGravity & ICON_MASK);
    }

    public static int applyTextGravity(int gravity, int textGravity) {
        return (gravity & ~TEXT_MASK) | (textGravity & TEXT_MASK);
    }
}
