/*
 * Parcelable description of one pager page: its title, the fragment class name and the fragment's
 * argument bundle, which may be null. writeToParcel writes them in that order, so PageInfoCreator
 * must read them back in the same order.
 */
package com.lansavik.module.themes;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    String title;
    String className;
    Bundle arguments;

    public PageInfo(String title, String clazz, Bundle arguments) {
        this.title = title;
        className = clazz;
        this.arguments = arguments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(className);
        dest.writeBundle(arguments);
    }

    public static final Creator<PageInfo> CREATOR = new PageInfoCreator();
}
