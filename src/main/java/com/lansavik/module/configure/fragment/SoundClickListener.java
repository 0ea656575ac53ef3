/*
 * Click listener on the lock screen page that starts SoundSelectActivity. When the fragment's
 * settings are loaded, it sends the current lock sound as extra_choose_value. Request code 1 tells
 * this result apart from the unlock sound's request 2.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.SoundSelectActivity;

/** Opens the sound choice for the lock sound (request 1). */
class SoundClickListener implements View.OnClickListener {

    private final LockScreenFragment fragment;

    SoundClickListener(LockScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SoundSelectActivity.class);
        if (fragment.lockScreenSetting != null) {
            intent.putExtra("extra_choose_value", fragment.lockScreenSetting.soundValue);
        }
        fragment.startActivityForResult(intent, 1);
    }
}
