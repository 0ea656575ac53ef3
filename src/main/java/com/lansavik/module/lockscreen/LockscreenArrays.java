package com.lansavik.module.lockscreen;

/** Array resource ids of the lock screen. */
public class LockscreenArrays {
    public static final int week = R.array.week;
}
