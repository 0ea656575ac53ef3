package com.lansavik.module.download;

import com.lansavik.R;

/** Layout resource ids of the download screens. */
public class DownloadLayouts {
    public static final int layout_download_list = R.layout.layout_download_list;
    public static final int item_download = R.layout.item_download;
}
