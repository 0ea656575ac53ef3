/*
 * Re-exports the app's R.string values used by the download screens: the module name, the tab
 * titles, the state labels and the result messages.
 */
package com.lansavik.module.download;

import com.lansavik.R;

/** String resource ids of the download screens. */
public class DownloadStrings {
    public static final int download_module_name = R.string.download_module_name;
    public static final int download_fragment_downloading = R.string.download_fragment_downloading;
    public static final int download_fragment_history = R.string.download_fragment_history;
    public static final int download_empty = R.string.download_empty;
    public static final int download_state_waiting = R.string.download_state_waiting;
    public static final int download_state_paused = R.string.download_state_paused;
    public static final int download_state_done = R.string.download_state_done;
    /**
     * DownloadTaskObserver formats this string and download_failed with the task's name as an
     * argument, so both strings need a format placeholder.
     */
    public static final int download_finished = R.string.download_finished;
    public static final int download_failed = R.string.download_failed;
}
