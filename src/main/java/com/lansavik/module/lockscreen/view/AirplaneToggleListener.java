package com.lansavik.module.lockscreen.view;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

/** Opens the flight mode settings. */
class AirplaneToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    AirplaneToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Apps may not switch flight mode themselves: open its system page.
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
