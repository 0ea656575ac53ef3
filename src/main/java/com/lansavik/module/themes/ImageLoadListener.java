package com.lansavik.module.themes;

import android.view.View;

import com.squareup.picasso.Callback;

/** Hides the progress of the preview once its picture loaded or failed. */
class ImageLoadListener implements Callback {

    private final ThemePreviewFragment fragment;

    ImageLoadListener(ThemePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        fragment.progressView.setVisibility(View.GONE);
    }
}
