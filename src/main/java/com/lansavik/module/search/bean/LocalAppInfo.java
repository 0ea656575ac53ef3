/*
 * Wraps one launcher AppInfo for the search module, together with a display label, an optional
 * ApplicationInfo and a list of AppEntry values that the search code passes to StringMatcher next
 * to the app's label. As a Parcelable it can travel inside a Bundle.
 */
package com.lansavik.module.search.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansavik.modules.launcher.model.AppInfo;

import java.util.List;

public class LocalAppInfo implements Parcelable {

    public static final Creator<LocalAppInfo> CREATOR = new LocalAppInfoCreator();
    private List<AppEntry> entries;


    private ApplicationInfo appInfo;
    public AppInfo item;
    String label;

    public LocalAppInfo(AppInfo item) {
        this.item = item;
    }
    
    public List<AppEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<AppEntry> entries) {
        this.entries = entries;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only item, wrapped in a one-element array, and label go into the parcel; entries and
        // appInfo are not written, so nothing read back from this parcel can hold them.
        dest.writeArray(new Object[]{item});
        dest.writeString(label);
    }
}
