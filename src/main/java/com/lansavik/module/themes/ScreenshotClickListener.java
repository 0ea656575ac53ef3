/*
 * Opens the full-screen pager at the tapped position over the detail's whole screenshot list, so
 * neighbours can be swiped to. Taps made before fragment.detail is set are ignored.
 */
package com.lansavik.module.themes;

import android.view.View;
import android.widget.AdapterView;

/** Opens the tapped screenshot full screen, among the others. */
class ScreenshotClickListener implements AdapterView.OnItemClickListener {

    private final ThemeDetailFragment fragment;

    ScreenshotClickListener(ThemeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.detail != null) {
            ThemePreviewPagerActivity.start(fragment.getActivity(), position, fragment.detail.getScreenshots());
        }
    }
}
