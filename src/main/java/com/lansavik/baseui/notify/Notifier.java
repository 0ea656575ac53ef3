/*
 * Posts notifications through one process-wide instance built on the application context, so
 * holding it does not keep an activity alive. On API 26 and later, the constructor creates the
 * low-importance channel and each notification is built on it. Older versions use the builder
 * without a channel.
 */
package com.lansavik.baseui.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Posts the app's notifications (one channel, "lansavik"). */
public class Notifier {

    private static final String CHANNEL = "lansavik";
    private static Notifier instance;

    private final Context context;
    private final NotificationManager manager;

    public static synchronized Notifier getInstance(Context context) {
        if (instance == null) {
            // The first caller's context only supplies the application context; later calls ignore
            // their argument.
            instance = new Notifier(context.getApplicationContext());
        }
        return instance;
    }

    private Notifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "lansavik",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Shows (or replaces) the notification of that id. */
    @SuppressWarnings("deprecation")
    public void notify(int id, String title, String text) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        // Every notification uses the platform's download-done icon, and auto-cancel clears it
        // when the user taps it.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title).setContentText(text)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
