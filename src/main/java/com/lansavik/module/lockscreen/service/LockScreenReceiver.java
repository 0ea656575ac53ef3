package com.lansavik.module.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** Shows the lock screen when the screen goes off, unless a call is going on. */
class LockScreenReceiver extends BroadcastReceiver {

    private final LockScreenService service;

    LockScreenReceiver(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && service.state == TelephonyManager.CALL_STATE_IDLE) {
            service.showLockScreen();
        }
    }
}
