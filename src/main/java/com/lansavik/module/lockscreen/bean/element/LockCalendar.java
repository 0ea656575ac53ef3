package com.lansavik.module.lockscreen.bean.element;

import com.lansavik.module.lockscreen.registry.ElementRegistry;

public final class LockCalendar implements IElementGroup {

    /**
     * Maps a config name to a calendar element class. Unknown names are logged and return null.
     */
    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "CalendarGre":
                return LockCalendar$GreCalendar.class;

            case "CalendarWeek":
                return LockCalendar$Week.class;

            case "CalendarLunar":
                return LockCalendar$LunarCalendar.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }

}
