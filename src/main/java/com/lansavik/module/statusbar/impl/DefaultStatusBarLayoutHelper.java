package com.lansavik.module.statusbar.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lansavik.module.statusbar.StatusBarService;
import com.lansavik.modules.statusbar.StatusBarLayoutHelper;

/** Drives {@code StatusBarService} through its start actions. */
public class DefaultStatusBarLayoutHelper implements StatusBarLayoutHelper {

    private static final String PREFIX = "com.lansavik.module.statusbar.";

    private static Intent action(Context context, String action) {
        return new Intent(PREFIX + "ACTION_" + action).setClass(context, StatusBarService.class);
    }

    @Override
    public void show(Context context) {
        context.startService(action(context, "SHOW_BAR"));
    }

    @Override
    public void hide(Context context) {
        context.startService(action(context, "HIDE_BAR"));
    }

    @Override
    public void apply(Context context) {
        context.startService(action(context, "TRANSPARENT_BAR"));
    }

    @Override
    public void enterFullscreen(Context context) {
        show(context);
    }

    @Override
    public void setWhiteStyle(Context context, boolean white) {
        context.startService(action(context, "CHANGE_BAR_STYLE")
                .putExtra(PREFIX + "EXTRA_BAR_COLOR", white ? Color.WHITE : Color.BLACK)
                .putExtra(PREFIX + "EXTRA_BAR_DARK", white));
    }

    /** Off restores the colours of the chosen style (setting 103). */
    @Override
    public void setAlphaEnabled(Context context, boolean enabled) {
        context.startService(action(context, enabled ? "TRANSPARENT_BAR" : "RESTORE_BAR_COLOR"));
    }

    @Override
    public void setHideDelay(Context context, int delay) {
        context.startService(action(context, "SET_DURING").putExtra(PREFIX + "EXTRA_DURING", delay));
    }

    /** A full-screen window hides the system bar: this bar shows in its place. */
    @Override
    public void onAtScreenTop(Context context) {
        show(context);
    }

    /** The system bar shows again: the screens that show this bar keep it as they set it. */
    @Override
    public void onBelowScreenTop(Context context) {
    }
}
