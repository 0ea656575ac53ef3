/*
 * Passes each user move of the brightness bar to the system brightness setting, writing the
 * progress unchanged as the brightness value.
 */
package com.lansavik.module.lockscreen.view;

import android.widget.SeekBar;

import com.lansavik.module.lockscreen.util.SettingsUtils;

/** Sets the screen brightness from the brightness bar. */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final KeyguardControlView view;

    BrightnessSeekListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is skipped, so only the user's drags write the setting.
        if (fromUser) {
            SettingsUtils.setBrightness(view.getContext(), progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
