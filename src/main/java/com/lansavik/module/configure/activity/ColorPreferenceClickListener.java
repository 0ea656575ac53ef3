package com.lansavik.module.configure.activity;

import android.view.View;

/** Opens the colour picker (without alpha) for the tile colour; the answer comes as request 1. */
class ColorPreferenceClickListener implements View.OnClickListener {

    private final CellSettingActivity activity;

    ColorPreferenceClickListener(CellSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.colorPickerModule != null) {
            activity.startActivityForResult(activity.colorPickerModule.getPickIntent(activity, false), 1);
        }
    }
}
