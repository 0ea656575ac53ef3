/*
 * Records the call state on the lock screen service each time the phone state broadcast arrives;
 * the screen-off receiver reads that field to decide whether to lock.
 */
package com.lansavik.module.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** Keeps the service's call state. */
class PhoneStateReceiver extends BroadcastReceiver {

    private final LockScreenService service;

    PhoneStateReceiver(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Only the IDLE extra counts as idle; ringing, off-hook or a missing extra all become
        // off-hook, which holds the lock back.
        service.state = TelephonyManager.EXTRA_STATE_IDLE.equals(extra) ? TelephonyManager.CALL_STATE_IDLE
                : TelephonyManager.CALL_STATE_OFFHOOK;
    }
}
