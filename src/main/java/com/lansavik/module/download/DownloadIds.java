/*
 * Re-exports the app's R.id values for the download screens as constants that download module code
 * refers to through this class.
 */
package com.lansavik.module.download;

import com.lansavik.R;

/** View ids of the download screens. */
public class DownloadIds {
    public static final int download_list = R.id.download_list;
    public static final int download_name = R.id.download_name;
    public static final int download_progress = R.id.download_progress;
    public static final int download_state = R.id.download_state;
}
