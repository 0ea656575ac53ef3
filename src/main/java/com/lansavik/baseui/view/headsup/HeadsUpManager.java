/*
 * One process-wide manager posts a HeadsUp's title, text, small icon and content intent as a
 * high-priority notification under the caller's id, and cancel removes it. Posting again with the
 * same id replaces the earlier notice.
 */
package com.lansavik.baseui.view.headsup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Raises heads-up notices as high-priority notifications. */
public class HeadsUpManager {

    private static final String CHANNEL = "headsup";
    private static HeadsUpManager instance;

    private final Context context;
    private final NotificationManager manager;

    private HeadsUpManager(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized HeadsUpManager getInstance(Context context) {
        // Keeps the application context, so the first caller's activity is not held; contexts
        // passed in later calls are ignored.
        if (instance == null)
            instance = new HeadsUpManager(context.getApplicationContext());
        return instance;
    }

    public void show(int id, HeadsUp headsUp) {
        Notification.Builder builder;
        // From API 26 a notification needs a channel; the channel's high importance does there
        // what setPriority does on older versions.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setContentTitle(headsUp.title).setContentText(headsUp.text).setSmallIcon(headsUp.smallIcon)
                .setContentIntent(headsUp.contentIntent).setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
