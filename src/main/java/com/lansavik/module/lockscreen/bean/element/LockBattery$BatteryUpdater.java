package com.lansavik.module.lockscreen.bean.element;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Drives the three battery elements from battery broadcasts. The receiver is registered and
 * unregistered with the state icon's attach state.
 */
public final class LockBattery$BatteryUpdater implements IElement$OnAttachStateChangedListener {

    LockBattery$BatteryStateIcon stateIcon;

    LockBattery$ChargeStateText chargeText;

    LockBattery$BatteryPercentText percentText;

    private boolean registered = false;

    private Context context;

    private LockBattery$BatteryUpdater$BatteryStateReceiver receiver;

    private IntentFilter filter;

    public LockBattery$BatteryUpdater(LockBattery$BatteryStateIcon stateIcon, LockBattery$ChargeStateText chargeText,
                                      LockBattery$BatteryPercentText percentText) {
        this.stateIcon = stateIcon;
        this.chargeText = chargeText;
        this.percentText = percentText;

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);

        receiver = new LockBattery$BatteryUpdater$BatteryStateReceiver(this);
        // stateIcon must be non-null; only its attach events control the receiver.
        this.stateIcon.setAttachStateListener(this);
    }

    @Override
    public void onAttachStateChanged(IElement view, boolean attached) {
        if (attached) {
            context = stateIcon.getScreen().getView().getContext();
            // ACTION_BATTERY_CHANGED is sticky, so the current state arrives as soon as the
            // receiver is registered.
            context.registerReceiver(receiver, filter);
            registered = true;
        } else if (context != null && registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
