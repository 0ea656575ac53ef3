package com.lansavik.modules.launcher.model;

/**
 * Cell type ids as the desktop table and the default desktop xml store them, and what each type
 * allows.
 */
public final class CellTypes {

    /** an app tile: starts packageName/className */
    public static final int APP = 0;
    public static final int FOLDER = 3;
    /** clock, date and weather tile */
    public static final int TIME = 4;
    /** photo slide tile */
    public static final int GALLERY = 5;
    /** hosted system AppWidget (appWidgetId) */
    public static final int WIDGET = 6;
    /** a shortcut another app installed; its intent is kept in className as a URI */
    public static final int SHORTCUT = 7;

    private CellTypes() {
    }

    public static boolean canBindApp(int type) {
        return type == APP || type == GALLERY;
    }

    public static boolean canResize(int type) {
        return type != WIDGET && type != SHORTCUT;
    }
}
