/*
 * A notification listener that maps posted and removed status bar notifications to
 * NotificationInfo and forwards them to NotificationManager. While the system holds a binding, the
 * running instance is kept in a static field; it is reset to null on unbind.
 */
package com.lansavik.module.lockscreen.notification;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.bean.NotificationInfo;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationAccessibilityServiceForJBMR2 extends NotificationListenerService {

    /**
     * Non-null only between onBind and onUnbind.
     */
    static NotificationAccessibilityServiceForJBMR2 instance;

    NotificationMapper notificationMapper = new NotificationMapper();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The info is posted before it is logged, and the mapper is ready from construction, so no
        // onCreate step is needed.
        NotificationInfo info = notificationMapper.fromStatusBarNotification(sbn, this);
        NotificationManager.getInstance(this).postNotification(info);
        Logger.defaultLogger().log(info);
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        // Ranking changes are passed to the base class only and do not touch NotificationManager.
        super.onNotificationRankingUpdate(rankingMap);

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationInfo info = notificationMapper.fromStatusBarNotification(sbn, this);
        Logger.defaultLogger().log(info);
        NotificationManager.getInstance(this).removeNotification(info);
    }

    @Override
    public IBinder onBind(Intent intent) {
        instance = this;
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }
}
