/*
 * Maps a spinner position to a delay from values, stores it under key 151 and passes it to the
 * fragment's statusBarManager.
 */
package com.lansavik.module.configure.fragment;

import android.content.Context;
import android.view.View;

import com.lansavik.baseui.view.wp8.SpinnerItemListener;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.module.configure.util.ConfigureUtils;

/** Stores how long the status bar stays before it hides (key 151, ms) and applies it. */
class DisplayTimeSelectListener implements SpinnerItemListener {

    private final StatusBarConfigFragment fragment;
    /**
     * values needs one entry per spinner position. For example, position 2 with {3000, 5000,
     * 10000} gives 10000; a position past the end throws.
     */
    private final int[] values;
    private final Context context;

    DisplayTimeSelectListener(StatusBarConfigFragment fragment, int[] values, Context context) {
        this.fragment = fragment;
        this.values = values;
        this.context = context;
    }

    @Override
    public void onSpinnerItemSelected(WpSpinner parent, View view, int position) {
        ConfigureUtils.putValue(context, 151, values[position]);
        // Without a statusBarManager the delay is only stored, not applied now.
        if (fragment.statusBarManager != null) {
            fragment.statusBarManager.setHideDelay(context, values[position]);
        }
    }
}
