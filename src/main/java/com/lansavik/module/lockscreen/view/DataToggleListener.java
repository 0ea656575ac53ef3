/*
 * Each change of the data toggle, whether by the user or from code, sets mobile data through the
 * reflective helper; where the system lacks that method nothing happens.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;

import com.lansavik.module.lockscreen.util.NetworkUtils;

/** Turns mobile data on or off. */
class DataToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    DataToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ConnectivityManager cm = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtils.setMobileDataEnabled(cm, isChecked);
    }
}
