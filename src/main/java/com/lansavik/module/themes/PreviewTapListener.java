/*
 * A tap anywhere on the zoomable preview finishes the hosting activity, which closes the whole
 * preview screen.
 */
package com.lansavik.module.themes;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/** A tap on the preview closes it. */
class PreviewTapListener implements PhotoViewAttacher.OnViewTapListener {

    private final ThemePreviewFragment fragment;

    PreviewTapListener(ThemePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // When the fragment is detached, getActivity is null and the tap does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
