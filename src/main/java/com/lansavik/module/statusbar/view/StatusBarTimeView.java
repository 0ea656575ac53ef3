/*
 * A status-bar text item that shows the time, kept current by a TimeUpdater. The launcher host is
 * injected at construction; on attach the updater refreshes at once and registers with the
 * launcher callbacks, and on detach it unregisters, so updates arrive only while the view is in a
 * window. A missing host or missing callbacks skips registration without error.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.launcher.LauncherCallbacks;
import com.lansavik.modules.launcher.LauncherHost;

public class StatusBarTimeView extends StatusBarItemTextView {

    @Inject(value = "launcher")
    LauncherHost launcher;

    TimeUpdater updater;

    public StatusBarTimeView(Context context) {
        this(context, null);
    }


    public StatusBarTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.inject(this);
        updater = new TimeUpdater(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing before registering shows the current value without waiting for the first
        // callback.
        updater.refresh();
        if (null != launcher) {
            LauncherCallbacks callbacks = launcher.getCallbacks();
            if (null != callbacks) {
                callbacks.register(updater);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != launcher) {
            LauncherCallbacks callbacks = launcher.getCallbacks();
            if (null != callbacks) {
                callbacks.unregister(updater);
            }
        }

    }

}
