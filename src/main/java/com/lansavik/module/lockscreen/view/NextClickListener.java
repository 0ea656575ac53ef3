/*
 * Sends command code 4 to the control view's music handler on each click of the button it is
 * attached to.
 */
package com.lansavik.module.lockscreen.view;

import android.view.View;

/** The music player's Next button. */
class NextClickListener implements View.OnClickListener {

    private final KeyguardControlView view;

    NextClickListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.sendMusicCommand(4);
    }
}
