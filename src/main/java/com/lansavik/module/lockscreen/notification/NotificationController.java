/*
 * Shows notifications in a SwipeToDeleteListView on the lock screen and opens one when it is
 * tapped. The two-argument constructor registers a NotificationReceiver with the local broadcast
 * manager for the NOTIFICATION_CHANGE action. Each such broadcast reloads the full list from
 * NotificationManager into a new NotificationAdapter. A click fires the notification's
 * PendingIntent and then broadcasts ACTION_UNLOCK locally. listView must be assigned before any
 * broadcast or click arrives, since both paths dereference it.
 */
package com.lansavik.module.lockscreen.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.view.swipelist.SwipeToDeleteListView;
import com.lansavik.module.lockscreen.bean.NotificationInfo;
import com.lansavik.module.lockscreen.bean.element.LockElement;
import com.lansavik.module.lockscreen.bean.element.NotificationAdapter;

import java.util.List;

public class NotificationController implements AdapterView.OnItemClickListener {

    private NotificationReceiver receiver;
    private LockElement lockElement;

    SwipeToDeleteListView listView;

    /**
     * Registers no receiver and leaves lockElement null.
     */
    public NotificationController() {
    }

    public NotificationController(Context context, LockElement lockElement) {
        Logger.defaultLogger().trace();
        this.lockElement = lockElement;

        receiver = new NotificationReceiver(this);

        IntentFilter filter = new IntentFilter("com.lansavik.module.lockscreen.NOTIFICATION_CHANGE");

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = listView.getAdapter().getItem(position);
        if (obj instanceof NotificationInfo) {
            NotificationInfo info = (NotificationInfo) obj;
            PendingIntent pendingIntent = info.getPendingIntent();
            try {
                Context context = listView.getContext();

                // Passing the same value as both flag mask and flag values sets
                // FLAG_ACTIVITY_NEW_TASK on the launched intent.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK;

                context.startIntentSender(pendingIntent.getIntentSender(), null, flags, flags, 0);

                // The unlock broadcast is sent only after the launch call returns without
                // throwing.
                Intent intent = new Intent("com.lansavik.module.lockscreen.ACTION_UNLOCK");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } catch (Exception e) {
                Logger.defaultLogger().error(e);
            }
        }
    }

    final void loadNotifications(Context context) {
        List<NotificationInfo> list = NotificationManager.getInstance(context).getNotifications();
        Logger.defaultLogger().log(list.size());
        // A new adapter is built on every change and replaces the previous one in the list view.
        NotificationAdapter adapter = new NotificationAdapter(context, list);
        listView.setAdapter(adapter);
    }

    public static class NotificationReceiver extends BroadcastReceiver {

        /**
         * Holds the controller for as long as this receiver stays registered.
         */
        final NotificationController controller;

        public NotificationReceiver(NotificationController controller) {
            this.controller = controller;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            controller.loadNotifications(context);
        }

    }
}
