/*
 * Rebuilds a PageInfo from two strings and then a bundle, read in the order they were written;
 * PageInfo's class loader restores the bundle's values.
 */
package com.lansavik.module.themes;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a {@link PageInfo} back from its parcel. */
class PageInfoCreator implements Parcelable.Creator<PageInfo> {

    @Override
    public PageInfo createFromParcel(Parcel source) {
        return new PageInfo(source.readString(), source.readString(), source.readBundle(PageInfo.class.getClassLoader()));
    }

    @Override
    public PageInfo[] newArray(int size) {
        return new PageInfo[size];
    }
}
