/*
 * Mirrors a switch onto WLAN: checking it turns Wi-Fi on and unchecking turns it off, through the
 * WifiManager fetched from the view's application context.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;

/** Turns WLAN on or off. */
class WifiToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    WifiToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        WifiManager wm = (WifiManager) view.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(isChecked);
    }
}
