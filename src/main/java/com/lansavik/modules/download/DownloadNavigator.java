package com.lansavik.modules.download;

import android.content.Context;

import z.hol.download.core.DownloadManager;

/** The download module (module key "download"): the app's downloads and the download manager screen. */
public interface DownloadNavigator {

    DownloadManager getTaskManager();

    /** The downloads, as {@link #getTaskManager()}. */
    DownloadManager getDownloadManager();

    /** The downloads, as {@link #getTaskManager()}. */
    DownloadManager getDownloader();

    /** The downloads, as {@link #getTaskManager()}. */
    DownloadManager getPaperManager();

    /** Opens the download manager on every download. */
    void openManager(Context context);

    /** Opens the download manager on the theme downloads. */
    void openDownloadManager(Context context);

    void showWallpaperDownloads(Context context);

    void showKeyguardDownloads(Context context);
}
