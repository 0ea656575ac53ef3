package com.lansavik.module.lockscreen.bean.element;

/** The units digit of the hour. */
public final class LockTime$HourUnit extends ChangeableTextElement {
}
