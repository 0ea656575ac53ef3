package com.lansavik.module.launcher.view;

/**
 * Told when the {@link Workspace} has slid to another screen (0 desktop, 1 app list).
 */
public interface OnDividerSlipListener {

    void onDividerSlip(Workspace workspace, int screen);
}
