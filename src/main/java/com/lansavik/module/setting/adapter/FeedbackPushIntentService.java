/*
 * Turns incoming push messages into a heads-up notification that opens SettingActivity. The
 * overridden a first passes the intent to the base class and then reads the "body" extra. Only a
 * non-empty body leads to showNotification and a log of the body. showNotification builds a
 * PendingIntent and inflates a custom view, whose openSource child gets a listener holding this
 * service, the context and the HeadsUpManager. It then hands the built HeadsUp to that manager.
 */
package com.lansavik.module.setting.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.view.headsup.HeadsUp;
import com.lansavik.baseui.view.headsup.HeadsUpBuilder;
import com.lansavik.baseui.view.headsup.HeadsUpManager;
import com.lansavik.module.setting.SettingDrawables;
import com.lansavik.module.setting.SettingIds;
import com.lansavik.module.setting.SettingLayouts;
import com.lansavik.module.setting.activity.SettingActivity;
import com.umeng.message.UmengBaseIntentService;

public class FeedbackPushIntentService extends UmengBaseIntentService {

    private static final String TAG = FeedbackPushIntentService.class.getName();

    @Override
    protected void a(Context context, Intent intent) {
        super.a(context, intent);
        try {
            String message = intent.getStringExtra("body");
            // A missing or empty body is ignored; any exception while building the notification is
            // caught below and logged.
            if (message != null && message.length() > 0) {
                showNotification(context);
                Logger.forSetting().log("message=" + message);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to show feedback notification", e);
        }
    }

    private void showNotification(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // FLAG_UPDATE_CURRENT makes a pending intent with the same request code take the new
        // intent's extras. One of FLAG_IMMUTABLE or FLAG_MUTABLE must be set when targeting
        // Android 12 or later.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0x0b, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        HeadsUpManager pcNotifyManager = HeadsUpManager.getInstance(context.getApplicationContext());
        View customView = LayoutInflater.from(context).inflate(SettingLayouts.custom_notification, null);
        customView.findViewById(SettingIds.openSource).setOnClickListener(new OpenSourceClickListener(this, context, pcNotifyManager));

        // Title and text are fixed strings; the received message body is only logged and never
        // reaches the notification.
        HeadsUp proxy = new HeadsUpBuilder(context)
                .setContentTitle("WP8桌面提醒您")
                .setSmallIcon(SettingDrawables.applogo)
                .setContentIntent(pIntent)
                .setContentText("您反馈的消息有了新的回复！")
                .buildHeadsUp();
        proxy.setCustomView(customView);
        pcNotifyManager.show(100, proxy);
    }
}
