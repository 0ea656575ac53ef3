package com.lansavik.module.lockscreen.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** During a call the lock screen gives way: no lock is pending and a shown one unlocks. */
class CallStateListener extends PhoneStateListener {

    private final LockService service;

    CallStateListener(LockService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            service.handler.removeCallbacks(service.lockRunnable);
            service.sendUnlockBroadcast();
        }
    }
}
