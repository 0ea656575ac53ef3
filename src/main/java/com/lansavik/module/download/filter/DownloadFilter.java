/*
 * Filters download tasks by their integer type through a single accept test. It comes with
 * ready-made filters that take every type, or only the theme, wallpaper or keyguard type named on
 * DownloadTask.
 */
package com.lansavik.module.download.filter;

import z.hol.download.core.DownloadTask;

/** Chooses the downloads the download manager shows, by their type ({@link DownloadTask}). */
public interface DownloadFilter {

    /**
     * Receives only the task's type, so a filter cannot choose by any other field.
     */
    boolean accept(int type);

    /** Every download. */
    class All implements DownloadFilter {
        @Override
        public boolean accept(int type) {
            return true;
        }
    }

    class Themes implements DownloadFilter {
        @Override
        public boolean accept(int type) {
            return type == DownloadTask.TYPE_THEME;
        }
    }

    class Wallpapers implements DownloadFilter {
        @Override
        public boolean accept(int type) {
            return type == DownloadTask.TYPE_WALLPAPER;
        }
    }

    class Keyguards implements DownloadFilter {
        @Override
        public boolean accept(int type) {
            return type == DownloadTask.TYPE_KEYGUARD;
        }
    }
}
