package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lansavik.modules.lockscreen.LockscreenPresenter;

/**
 * While attached, closes the style page once the lock screen has installed a style (the lock
 * module's local broadcast ACTION_LOAD_ELEMENTS), back to the lock screen settings.
 */
class LockscreenPresenterImpl extends BroadcastReceiver implements LockscreenPresenter {

    private final Activity activity;
    private final Context context;

    LockscreenPresenterImpl(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void attach() {
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                new IntentFilter("com.lansavik.module.lockscreen.ACTION_LOAD_ELEMENTS"));
    }

    @Override
    public void detach() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
