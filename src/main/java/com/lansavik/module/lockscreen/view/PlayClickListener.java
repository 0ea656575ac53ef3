/*
 * Sends command code 2 to the control view's music handler on each click of the button it is
 * attached to.
 */
package com.lansavik.module.lockscreen.view;

import android.view.View;

/** The music player's Play button. */
class PlayClickListener implements View.OnClickListener {

    private final KeyguardControlView view;

    PlayClickListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.sendMusicCommand(2);
    }
}
