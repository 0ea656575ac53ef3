/*
 * Receives posted and removed status bar notifications and converts each one to a NotificationInfo
 * through NotificationMapper. It then hands the result to the NotificationManager singleton to add
 * or remove. The mapper is created in onCreate, so the callbacks depend on onCreate having already
 * run.
 */
package com.lansavik.module.lockscreen.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.bean.NotificationInfo;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationAccessibilityService extends NotificationListenerService {

    NotificationMapper notificationMapper;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationMapper = new NotificationMapper();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        NotificationInfo info = notificationMapper.fromStatusBarNotification(sbn, this);

        NotificationManager.getInstance(this).postNotification(info);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // A removal is mapped the same way as a post, and the result is logged before it is
        // forwarded for removal.
        super.onNotificationRemoved(sbn);
        NotificationInfo info = notificationMapper.fromStatusBarNotification(sbn, this);
        Logger.defaultLogger().log(info);
        NotificationManager.getInstance(this).removeNotification(info);
    }
}
