package com.lansavik.update.api;

/** Told the outcome of an update check. */
public interface UpdateListener {

    /** The server's version, compared with the installed one; null when the check failed. */
    void onUpdateChecked(UpdateInfo info);
}
