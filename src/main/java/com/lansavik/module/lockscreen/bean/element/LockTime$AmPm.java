package com.lansavik.module.lockscreen.bean.element;

/** "AM" or "PM" (empty in 24-hour time). */
public final class LockTime$AmPm extends ChangeableTextElement {
}
