package com.lansavik.module.lockscreen.bean.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class LockBattery$BatteryUpdater$BatteryStateReceiver extends BroadcastReceiver {

    final LockBattery$BatteryUpdater updater;

    LockBattery$BatteryUpdater$BatteryStateReceiver(LockBattery$BatteryUpdater updater) {
        this.updater = updater;
    }

    /**
     * Handles both ACTION_BATTERY_CHANGED and ACTION_BATTERY_LOW. A missing extra reads as -1.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean battLow = Intent.ACTION_BATTERY_LOW.equals(intent.getAction())
                || intent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean plugged = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        boolean full = status == BatteryManager.BATTERY_STATUS_FULL;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level != -1) {
            // Truncated, not rounded. Level 45 with scale 100 gives "45%"; level 3 with scale 4
            // gives "75%".
            String suffix = (int) (100f * level / maxLevel) + "%";
            updater.chargeText.setSuffix(suffix);
        }

        boolean canShow = false;
        // Icon and charge text show only when the battery is low or plugged in; otherwise both are
        // hidden.
        if (battLow || plugged) {
            // 充满时 plugged 同样为 true，需先判断 full
            if (full) {
                updater.chargeText.showFullText();
                updater.stateIcon.showFullState();
            } else if (plugged) {
                updater.chargeText.showChargingText();
                updater.stateIcon.showChargingState();
            } else if (battLow) {
                updater.chargeText.showLowText();
                updater.stateIcon.showLowState();
            }
            canShow = true;
        } else {
            updater.chargeText.setViewVisible(false);
            updater.stateIcon.setViewVisible(false);
        }
        // percentText may be null when the layout has no such element.
        if (updater.percentText != null) {
            if (level != -1 && canShow) {
                float percent = 100f * level / maxLevel;
                if (battLow || plugged) {
                    updater.percentText.setText((int) percent + "%");
                    updater.percentText.setViewVisible(true);
                } else {
                    updater.percentText.setViewVisible(false);
                }
            } else {
                updater.percentText.setViewVisible(false);
            }
        }
    }

}
