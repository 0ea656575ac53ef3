package com.lansavik.module.lockscreen.bean.element;

import com.lansavik.module.lockscreen.registry.ElementRegistry;

/** The clock elements of a style. */
public final class LockTime implements IElementGroup {

    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "HourDecade":
                return LockTime$HourDecade.class;
            case "HourUnit":
                return LockTime$HourUnit.class;
            case "MinuteDecade":
                return LockTime$MinuteDecade.class;
            case "MinuteUnit":
                return LockTime$MinuteUnit.class;
            case "AmPm":
                return LockTime$AmPm.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }
}
