package com.lansavik.modules.statusbar;

import android.content.Context;

/** Drives the app's own status bar window (module key "StatusBar"). */
public interface StatusBarLayoutHelper {

    void show(Context context);

    void hide(Context context);

    /** Lets the bar see through to the screen below it. */
    void apply(Context context);

    /** Shows the bar over a full-screen window. */
    void enterFullscreen(Context context);

    /** White bar with dark icons, or black bar with light icons. */
    void setWhiteStyle(Context context, boolean white);

    /** See-through bar, or the bar of the chosen style. */
    void setAlphaEnabled(Context context, boolean enabled);

    /** Milliseconds the bar stays before it hides. */
    void setHideDelay(Context context, int delay);


    /** Nothing covers the screen's top edge (no system status bar shows). */
    void onAtScreenTop(Context context);

    /** The system status bar shows above the screen's windows. */
    void onBelowScreenTop(Context context);

    /** A window (the lock screen) that covers the screen takes the bar: it shows over it. */
    default void register(Context context) {
        show(context);
    }

    /** The covering window is gone and gives the bar back. */
    default void release(Context context) {
        hide(context);
    }
}
