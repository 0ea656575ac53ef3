/*
 * Passes each signal strength change to the service's indicators, scaled to a value from 0 to 40.
 */
package com.lansavik.module.statusbar;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/** Shows the signal strength, 0 to 40 in steps of 10. */
class SignalStrengthListener extends PhoneStateListener {

    private final StatusBarService service;

    SignalStrengthListener(StatusBarService service) {
        this.service = service;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // getLevel gives a value from 0 to 4, so level 3, for example, becomes 30.
        service.indicators.setSignalState(signalStrength.getLevel() * 10);
    }
}
