package com.lansavik.module.lockscreen.bean.element;

import com.lansavik.module.lockscreen.registry.ElementRegistry;

public final class LockBattery implements IElementGroup {

    /**
     * Maps a config name to an element class. Unknown names are logged and return null.
     * "BatteryChargeText" maps to ChargeStateText.
     */
    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "BatteryStateIcon":
                return LockBattery$BatteryStateIcon.class;

            case "BatteryChargeText":
                return LockBattery$ChargeStateText.class;

            case "BatteryPercentText":
                return LockBattery$BatteryPercentText.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }

}
