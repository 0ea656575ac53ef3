package com.lansavik.module.lockscreen.bean.element;

/** The battery level, as "45%". */
public final class LockBattery$BatteryPercentText extends ChangeableTextElement {
}
