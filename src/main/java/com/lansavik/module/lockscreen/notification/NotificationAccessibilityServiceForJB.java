/*
 * Collects notifications through the accessibility API for platforms without a notification
 * listener. onServiceConnected subscribes to notification-state-changed events only. Each such
 * event that carries a Notification is mapped to a NotificationInfo, stamped with the event's
 * package and time, and posted to NotificationManager. Removals are not reported through this
 * path.
 */
package com.lansavik.module.lockscreen.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.view.accessibility.AccessibilityEvent;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.bean.NotificationInfo;

public class NotificationAccessibilityServiceForJB extends AccessibilityService {

    /**
     * Created at construction, so it exists before the first event arrives.
     */
    NotificationMapper notificationMapper = new NotificationMapper();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Logger.defaultLogger().trace();
        // Only notification-state events get past this check; the switch below tests the same type
        // again.
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            CharSequence packageName = event.getPackageName();
            Logger.defaultLogger().log("event: " + event.getText());
            Logger.defaultLogger().log("event: " + event.getEventTime());
            if (isPackageAllowed(packageName)) {
                switch (event.getEventType()) {
                    case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                        // The package name is dereferenced with toString below, so events without
                        // one are dropped.
                        if (packageName != null) {
                            // The instanceof test also rejects events whose parcelable data is
                            // null.
                            if (event.getParcelableData() instanceof Notification) {
                                Notification notification = (Notification) event.getParcelableData();
                                NotificationInfo info = notificationMapper.fromAccessibilityNotification(notification, getApplicationContext());
                                info.setPackageName(packageName.toString());
                                // The event's own timestamp replaces whatever time the mapper set.
                                info.setTime(event.getEventTime());
                                NotificationManager.getInstance(this).postNotification(info);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // Events of the same type are delivered at most once every 100 ms.
        info.notificationTimeout = 100;
        setServiceInfo(info);
    }

    @Override
    public void onInterrupt() {
        Logger.defaultLogger().trace();
    }

    private boolean isPackageAllowed(CharSequence packageName) {
        // Returns true for every package, so no source is filtered out.
        return true;
    }
}
