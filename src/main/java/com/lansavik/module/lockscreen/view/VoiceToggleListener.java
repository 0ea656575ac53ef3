/*
 * Each checked change sets the ringer through SettingsUtils: checked gives normal ringing and
 * unchecked gives vibrate, so this listener never chooses silent mode.
 */
package com.lansavik.module.lockscreen.view;

import android.widget.CompoundButton;

import com.lansavik.module.lockscreen.util.SettingsUtils;

/** Turns the ringer sound on or off (vibrate). */
class VoiceToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    VoiceToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SettingsUtils.setVoiceEnabled(view.getContext(), isChecked);
    }
}
