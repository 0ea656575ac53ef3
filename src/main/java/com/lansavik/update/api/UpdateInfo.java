package com.lansavik.update.api;

/** The newest version of the app the server offers, and whether it is newer than the installed one. */
public class UpdateInfo {

    public int versionCode;
    public String versionName;
    public String url;
    public String info;
    /** Set by the check: the installed version code is lower. */
    public boolean newer;

    public boolean isNewer() {
        return newer;
    }
}
