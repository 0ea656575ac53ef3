/*
 * A process-wide singleton receiver that passes time tick, time, date and time zone broadcasts on
 * to the registered Refreshable views through scheduleTimeUpdate. start registers it once and stop
 * unregisters it, and the started flag makes repeated calls harmless. prepare stops and forgets
 * all views so a new launcher can register its own. notifyRefresh can also be called directly.
 */
package com.lansavik.module.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lansavik.modules.launcher.LauncherCallbacks;
import com.lansavik.modules.launcher.Refreshable;

import java.util.ArrayList;

/**
 * Tells the registered time views of every time tick, time, date and time zone change while the
 * launcher runs (between start and stop).
 */
public class LauncherMonitor extends BroadcastReceiver implements LauncherCallbacks {

    private static LauncherMonitor instance;

    private final Context context;
    private final ArrayList<Refreshable> refreshables = new ArrayList<Refreshable>();
    private boolean started;

    private LauncherMonitor(Context context) {
        // The application context is kept so the singleton does not hold on to the first caller's
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LauncherMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherMonitor(context);
        }
        return instance;
    }

    /** drops the views of a previous launcher */
    public void prepare() {
        stop();
        refreshables.clear();
    }

    public void start() {
        if (!started) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(this, filter);
            started = true;
        }
    }

    public void stop() {
        // Unregistering a receiver that is not registered throws, so the flag guards it.
        if (started) {
            context.unregisterReceiver(this);
            started = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyRefresh();
    }

    public void notifyRefresh() {
        // Iterating a copy lets a view register or unregister during the callback without a
        // ConcurrentModificationException.
        for (Refreshable refreshable : new ArrayList<Refreshable>(refreshables)) {
            refreshable.scheduleTimeUpdate();
        }
    }

    @Override
    public void register(Refreshable refreshable) {
        // Duplicates are skipped so that each view is notified once per broadcast.
        if (!refreshables.contains(refreshable)) {
            refreshables.add(refreshable);
        }
    }

    @Override
    public void unregister(Refreshable refreshable) {
        refreshables.remove(refreshable);
    }
}
