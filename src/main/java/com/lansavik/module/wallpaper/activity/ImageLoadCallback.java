package com.lansavik.module.wallpaper.activity;

import android.view.View;

import com.squareup.picasso.Callback;

/** Hides the progress of the picture once it loaded or failed. */
class ImageLoadCallback implements Callback {

    private final PaperDetailActivity activity;

    ImageLoadCallback(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        activity.progressView.setVisibility(View.GONE);
    }
}
