/*
 * Passes each checked change straight to the control view's torch switch, on when checked and off
 * when not, whether the change came from the user or from code.
 */
package com.lansavik.module.lockscreen.view;

import android.widget.CompoundButton;

/** Switches the torch. */
class TorchToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    TorchToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        view.torchSwitch.setTorchOn(isChecked);
    }
}
