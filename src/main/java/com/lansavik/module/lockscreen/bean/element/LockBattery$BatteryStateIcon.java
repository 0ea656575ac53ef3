package com.lansavik.module.lockscreen.bean.element;

public final class LockBattery$BatteryStateIcon extends MultiImageElement {

    /**
     * The order here fixes the indices used below: 0 low, 1 charging, 2 full.
     */
    public LockBattery$BatteryStateIcon() {
        addImageUri2(ImageElement.buildPictureUri("battery_low.png"));
        addImageUri2(ImageElement.buildPictureUri("battery_charge.png"));
        addImageUri2(ImageElement.buildPictureUri("battery_finish.png"));
    }

    public void showLowState() {
        setSelectedIndex(0);
        setViewVisible(true);
    }

    public void showChargingState() {
        setSelectedIndex(1);
        setViewVisible(true);
    }

    public void showFullState() {
        setSelectedIndex(2);
        setViewVisible(true);
    }

}
