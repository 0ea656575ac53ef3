/*
 * Single instance holding the list of notifications, guarded by locking on the list itself.
 * Posting first drops any earlier item with the same identity and then puts the new item first.
 * Removal drops the matching item, and readers get copies.
 */
package com.lansavik.module.lockscreen.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lansavik.module.lockscreen.bean.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the lock screen lists, newest first, as the notification services report
 * them. Each change is told with the local broadcast
 * "com.lansavik.module.lockscreen.NOTIFICATION_CHANGE".
 */
public class NotificationManager {

    private static NotificationManager instance;

    private final Context context;
    private final List<NotificationInfo> notifications = new ArrayList<NotificationInfo>();

    private NotificationManager(Context context) {
        // The application context is kept, so the singleton outlives whichever activity or service
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManager(context);
        }
        return instance;
    }

    /** Adds a notification, replacing an earlier posting of the same one. */
    public void postNotification(NotificationInfo info) {
        synchronized (notifications) {
            drop(info);
            // Dropping before inserting at index 0 moves a re-posted notification to the top
            // instead of listing it twice.
            notifications.add(0, info);
        }
        // Posting always broadcasts, even when nothing was replaced.
        notifyChanged();
    }

    public void removeNotification(NotificationInfo info) {
        boolean removed;
        synchronized (notifications) {
            removed = drop(info);
        }
        // Removing a notification that is not in the list sends no broadcast.
        if (removed) {
            notifyChanged();
        }
    }

    public List<NotificationInfo> getNotifications() {
        synchronized (notifications) {
            // A copy, so callers can iterate over it while services post or remove.
            return new ArrayList<NotificationInfo>(notifications);
        }
    }

    /**
     * Removes only the first item that isSame matches and reports whether one was found.
     */
    private boolean drop(NotificationInfo info) {
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).isSame(info)) {
                notifications.remove(i);
                return true;
            }
        }
        return false;
    }

    private void notifyChanged() {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.lansavik.module.lockscreen.NOTIFICATION_CHANGE"));
    }
}
