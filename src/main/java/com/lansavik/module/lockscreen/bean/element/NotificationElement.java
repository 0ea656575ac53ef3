package com.lansavik.module.lockscreen.bean.element;

/** The list of notifications on the lock screen (shown by a LockListView). */
public class NotificationElement extends LockElement {
}
