/*
 * Handles the heads-up notice's open button by closing the notice and then starting the settings
 * screen.
 */
package com.lansavik.module.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lansavik.baseui.view.headsup.HeadsUpManager;
import com.lansavik.module.setting.activity.SettingActivity;

/** The heads-up's open button: closes the notice and opens the settings screen. */
class OpenSourceClickListener implements View.OnClickListener {

    private final FeedbackPushIntentService service;
    private final Context context;
    private final HeadsUpManager manager;

    OpenSourceClickListener(FeedbackPushIntentService service, Context context, HeadsUpManager manager) {
        this.service = service;
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // The notice is cancelled first, so it does not stay on screen while the settings screen
        // opens.
        manager.cancel(100);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, and
        // starting an activity from a non-activity context requires a new task.
        context.startActivity(new Intent(context, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
