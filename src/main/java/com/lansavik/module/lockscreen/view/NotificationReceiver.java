/*
 * Forwards notification-change broadcasts to a LockListView, reloading it only while the list is
 * attached to a window.
 */
package com.lansavik.module.lockscreen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    final LockListView listView;

    public NotificationReceiver(LockListView listView) {
        this.listView = listView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listView.attached) {
            listView.loadNotifications(context);
        }
    }
}
