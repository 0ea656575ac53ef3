/*
 * Plain holder for one notification's identity (package, id, tag), post time, title, text and tap
 * intent. The mapper fills it and the manager's list keeps it. Only the identity decides whether
 * two instances describe the same posting.
 */
package com.lansavik.module.lockscreen.bean;

import android.app.PendingIntent;
import android.text.TextUtils;

/** A notification as the lock screen lists it. */
public class NotificationInfo {

    private String packageName;
    private int id;
    private String tag;
    /**
     * Milliseconds, taken from the system's post time or from the notification's when value.
     */
    private long time;
    private CharSequence title;
    private CharSequence text;
    private PendingIntent pendingIntent;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /** The same posting: same package, id and tag. */
    public boolean isSame(NotificationInfo other) {
        // TextUtils.equals counts two null packages or tags as equal, so infos built without
        // identity (id 0, no package, no tag) all match each other. Title, text and time never
        // take part.
        return other != null && id == other.id && TextUtils.equals(packageName, other.packageName)
                && TextUtils.equals(tag, other.tag);
    }

    @Override
    public String toString() {
        return "NotificationInfo{" + packageName + "#" + id + ", " + title + "}";
    }
}
