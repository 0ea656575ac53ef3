package com.lansavik.module.wallpaper.activity;

import android.view.View;

import com.squareup.picasso.Callback;

/** Hides the progress of the local picture once it loaded or failed. */
class PreviewLoadListener implements Callback {

    private final View progress;

    PreviewLoadListener(LocalPaperDetailActivity activity, View progress) {
        this.progress = progress;
    }

    @Override
    public void onSuccess() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        progress.setVisibility(View.GONE);
    }
}
