package com.lansavik.module.configure.fragment;

import android.view.View;

/** Opens the wallpaper chooser of the wallpaper module for the lock screen's pictures (type 123). */
class WallpaperClickListener implements View.OnClickListener {

    private final LockScreenFragment fragment;

    WallpaperClickListener(LockScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.wallpaperManager != null) {
            fragment.wallpaperManager.openChooser(fragment.getActivity(), 123);
        }
    }
}
