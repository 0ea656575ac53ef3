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
}
