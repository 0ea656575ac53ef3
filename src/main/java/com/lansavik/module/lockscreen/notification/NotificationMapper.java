/*
 * Builds a NotificationInfo from a Notification's title and text extras, tap intent and time. For
 * status-bar entries it then adds the package, id, tag and post time.
 */
package com.lansavik.module.lockscreen.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.lansavik.module.lockscreen.bean.NotificationInfo;

/** Makes the lock screen's {@link NotificationInfo} from what the system hands the services. */
public class NotificationMapper {

    public NotificationInfo fromNotification(Notification notification) {
        NotificationInfo info = new NotificationInfo();
        Bundle extras = notification.extras;
        if (extras != null) {
            info.setTitle(extras.getCharSequence(Notification.EXTRA_TITLE));
            info.setText(extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Falls back to the ticker text when the extras are missing or lack a title.
        if (info.getTitle() == null) {
            info.setTitle(notification.tickerText);
        }
        info.setPendingIntent(notification.contentIntent);
        info.setTime(notification.when);
        return info;
    }

    public NotificationInfo fromStatusBarNotification(StatusBarNotification sbn, Context context) {
        NotificationInfo info = fromNotification(sbn.getNotification());
        info.setPackageName(sbn.getPackageName());
        info.setId(sbn.getId());
        info.setTag(sbn.getTag());
        // The post time replaces the notification's own when value set above.
        info.setTime(sbn.getPostTime());
        return info;
    }

    public NotificationInfo fromAccessibilityNotification(Notification notification, Context context) {
        // No package, id or tag is set, so under isSame all such infos match one another and each
        // post replaces the last.
        return fromNotification(notification);
    }
}
