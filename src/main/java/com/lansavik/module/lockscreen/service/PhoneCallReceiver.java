/*
 * Turns each received broadcast into a TelephonyManager call state and hands it, with any incoming
 * number, to the service's phone state listener, so broadcasts and listener callbacks go down one
 * path.
 */
package com.lansavik.module.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** Passes phone state and outgoing call broadcasts to the service's call state listener. */
class PhoneCallReceiver extends BroadcastReceiver {

    private final LockService service;

    PhoneCallReceiver(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than a phone state change, for example an outgoing call broadcast,
        // counts as off-hook.
        int state = TelephonyManager.CALL_STATE_OFFHOOK;
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // RINGING and OFFHOOK map to their own states; any other or missing EXTRA_STATE counts
            // as idle.
            state = TelephonyManager.EXTRA_STATE_RINGING.equals(extra) ? TelephonyManager.CALL_STATE_RINGING
                    : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extra) ? TelephonyManager.CALL_STATE_OFFHOOK
                    : TelephonyManager.CALL_STATE_IDLE;
        }
        service.phoneStateListener.onCallStateChanged(state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }
}
