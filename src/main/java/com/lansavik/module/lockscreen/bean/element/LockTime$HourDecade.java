package com.lansavik.module.lockscreen.bean.element;

/** The tens digit of the hour. */
public final class LockTime$HourDecade extends ChangeableTextElement {
}
