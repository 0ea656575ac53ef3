/*
 * Click listener on the lock screen page that starts SoundSelectActivity with the current unlock
 * sound as extra_choose_value, when settings are loaded. Request code 2 keeps its result apart
 * from the lock sound's request 1.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.SoundSelectActivity;

/** Opens the sound choice for the unlock sound (request 2). */
class UnlockSoundClickListener implements View.OnClickListener {

    private final LockScreenFragment fragment;

    UnlockSoundClickListener(LockScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SoundSelectActivity.class);
        if (fragment.lockScreenSetting != null) {
            intent.putExtra("extra_choose_value", fragment.lockScreenSetting.unlockSoundValue);
        }
        fragment.startActivityForResult(intent, 2);
    }
}
