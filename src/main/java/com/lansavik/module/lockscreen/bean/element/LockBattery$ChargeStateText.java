package com.lansavik.module.lockscreen.bean.element;

import android.content.res.Resources;
import android.text.TextUtils;

import com.lansavik.module.lockscreen.LockscreenStrings;

public final class LockBattery$ChargeStateText extends ChangeableTextElement {

    private String suffix;

    /**
     * Only stored. The text changes on the next show call.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void showLowText() {
        showStatus(LockscreenStrings.keyguard_element_battery_low);
    }

    public void showChargingText() {
        showStatus(LockscreenStrings.keyguard_element_battery_charging);
    }

    public void showFullText() {
        showStatus(LockscreenStrings.keyguard_element_battery_full);
    }

    private void showStatus(final int resId) {
        Resources resources = getContext2().getResources();
        String base = resources.getString(resId);
        setText(appendSuffix(base));
        setViewVisible(true);
    }

    /**
     * Example: status "X" with suffix "80%" gives "X 80%". A null or empty suffix returns the
     * status unchanged.
     */
    private String appendSuffix(String status) {
        String result;
        if (!TextUtils.isEmpty(suffix)) {
            result = status + " " + suffix;
        } else {
            result = status;
        }
        return result;
    }

}
