package com.lansavik.common.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts what the user does in the app (launcher starts, ...): each event's count is kept in the
 * preferences file "app_report" under the event's name.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private SharedPreferences prefs;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_report", Context.MODE_PRIVATE);
    }

    public void notifyLauncherCreated() {
        record("launcher_created");
    }

    /** Adds one to the event's count; nothing before {@link #init}. */
    private synchronized void record(String event) {
        if (prefs != null) {
            prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        }
    }
}
