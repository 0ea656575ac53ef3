package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.view.View;

import com.lansavik.module.configure.util.ConfigureUtils;

/** Switches the app list style (key 50: 0 WP8 list, 1 Android grid) and shows the new one. */
class StyleClickListener implements View.OnClickListener {

    private final AppListFragment fragment;

    StyleClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int style = ConfigureUtils.getValue(fragment.getActivity(), 50, 0);
        ConfigureUtils.putValue(fragment.getActivity(), 50, style == 0 ? 1 : 0);
        fragment.onActivityResult(0, Activity.RESULT_OK, null);
    }
}
