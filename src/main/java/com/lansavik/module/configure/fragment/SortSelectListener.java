/*
 * Spinner listener on the app list settings page. Each selection is stored at once under key 51 as
 * an Integer, so the spinner's item order must match the stored order codes.
 */
package com.lansavik.module.configure.fragment;

import android.view.View;

import com.lansavik.baseui.view.wp8.SpinnerItemListener;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.module.configure.util.ConfigureUtils;

/** Stores the app list order (key 51: 0 use, 1 install time, 2 letter). */
class SortSelectListener implements SpinnerItemListener {

    private final AppListFragment fragment;

    SortSelectListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSpinnerItemSelected(WpSpinner parent, View view, int position) {
        ConfigureUtils.putValue(fragment.getActivity(), 51, position);
    }
}
