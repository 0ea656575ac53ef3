package com.lansavik.module.download.adapter;

import android.content.Context;

import java.util.List;

import z.hol.download.core.DownloadTask;

/** The downloads done; each row shows its name and "done". */
public class DownloadedAdapter extends DownloadingAdapter {

    public DownloadedAdapter(Context context, List<DownloadTask> tasks) {
        super(context, tasks);
    }
}
