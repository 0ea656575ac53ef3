/*
 * Runs one version check through the injected "api" module and passes the answer to the caller's
 * listener, while a static helper turns a newer version into a notification. The checker keeps
 * only the application context, and release() clears it. Both paths of check() test that context,
 * so a caller that goes away before the server answers is not called back.
 */
package com.lansavik.update.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.ApiService;

/** Asks the server ("api" module) for the newest version; a newer one can be shown as a notification. */
public class UpdateChecker {

    /**
     * A fixed id, so a second notice replaces the first instead of stacking.
     */
    private static final int NOTIFICATION_ID = 0x7570;

    private Context context;

    public UpdateChecker(Context context) {
        // The application context, so a checker made by a service or an activity does not keep
        // hold of that component.
        this.context = context.getApplicationContext();
    }

    /** Checks; the listener hears the answer unless {@link #release()} came first. */
    public void check(final UpdateListener listener) {
        ApiService api = (ApiService) Injector.getModule("api", ApiService.class);
        // With no api module, or after release(), the listener hears null at once, the same as for
        // a failed check.
        if (api == null || context == null) {
            listener.onUpdateChecked(null);
            return;
        }
        api.getUpdateApi().checkUpdate(new UpdateListener() {
            @Override
            public void onUpdateChecked(UpdateInfo info) {
                // An answer that arrives after release() is dropped here.
                if (context != null) {
                    listener.onUpdateChecked(info);
                }
            }
        });
    }

    public void release() {
        context = null;
    }

    /** Shows a notification of the newer version that opens its download. */
    public static void notifyNewVersion(Context context, UpdateInfo info) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8 and later need a channel before a notification can be posted.
            nm.createNotificationChannel(new NotificationChannel("update", "Updates", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, "update");
        } else {
            builder = new Notification.Builder(context);
        }
        // The notification opens info.url; NEW_TASK is needed because the context may be a service
        // rather than an activity.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(info.versionName)
                .setContentText(info.info).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
