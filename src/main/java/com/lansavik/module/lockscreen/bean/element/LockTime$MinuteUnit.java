package com.lansavik.module.lockscreen.bean.element;

/** The units digit of the minute. */
public final class LockTime$MinuteUnit extends ChangeableTextElement {
}
