package com.lansavik.module.lockscreen.bean.element;

/** The tens digit of the minute. */
public final class LockTime$MinuteDecade extends ChangeableTextElement {
}
