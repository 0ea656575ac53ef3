package com.lansavik.module.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansavik.modules.launcher.model.AppInfo;

/** Reads a LocalAppInfo back as writeToParcel wrote it: the app, then the label. */
class LocalAppInfoCreator implements Parcelable.Creator<LocalAppInfo> {

    @Override
    public LocalAppInfo createFromParcel(Parcel source) {
        LocalAppInfo info = new LocalAppInfo((AppInfo) source.readArray(AppInfo.class.getClassLoader())[0]);
        info.setLabel(source.readString());
        return info;
    }

    @Override
    public LocalAppInfo[] newArray(int size) {
        return new LocalAppInfo[size];
    }
}
