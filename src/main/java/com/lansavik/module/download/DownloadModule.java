/*
 * Module object that wraps one DownloadManager instance and opens DownloadManagerActivity with a
 * filter class chosen for each entry point. Its constructor starts DownloadService, so building
 * the module also starts that service.
 */
package com.lansavik.module.download;

import android.content.Context;
import android.content.Intent;

import com.lansavik.module.download.filter.DownloadFilter;
import com.lansavik.modules.download.DownloadNavigator;

import z.hol.download.core.DownloadManager;

/** The download module: the app's downloads, followed by {@link DownloadService}, and the manager screen. */
public class DownloadModule implements DownloadNavigator {

    private final DownloadManager manager;

    public DownloadModule(Context context) {
        // getInstance supplies the manager that all four getters below hand out, whichever name a
        // caller uses.
        manager = DownloadManager.getInstance(context);
        // Runs on every construction, so each new module asks for the service to be started again.
        context.startService(new Intent(context, DownloadService.class));
    }

    @Override
    public DownloadManager getTaskManager() {
        return manager;
    }

    @Override
    public DownloadManager getDownloadManager() {
        return manager;
    }

    @Override
    public DownloadManager getDownloader() {
        return manager;
    }

    @Override
    public DownloadManager getPaperManager() {
        return manager;
    }

    @Override
    public void openManager(Context context) {
        // Each opener differs only in the DownloadFilter class it passes: All here, then Themes,
        // Wallpapers and Keyguards.
        DownloadManagerActivity.start(context, DownloadFilter.All.class);
    }

    @Override
    public void openDownloadManager(Context context) {
        DownloadManagerActivity.start(context, DownloadFilter.Themes.class);
    }

    @Override
    public void showWallpaperDownloads(Context context) {
        DownloadManagerActivity.start(context, DownloadFilter.Wallpapers.class);
    }

    @Override
    public void showKeyguardDownloads(Context context) {
        DownloadManagerActivity.start(context, DownloadFilter.Keyguards.class);
    }
}
