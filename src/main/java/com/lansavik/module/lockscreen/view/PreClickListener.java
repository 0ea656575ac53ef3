/*
 * Sends command code 3 to the control view's music handler on each click of the button it is
 * attached to.
 */
package com.lansavik.module.lockscreen.view;

import android.view.View;

/** The music player's Previous button. */
class PreClickListener implements View.OnClickListener {

    private final KeyguardControlView view;

    PreClickListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.sendMusicCommand(3);
    }
}
