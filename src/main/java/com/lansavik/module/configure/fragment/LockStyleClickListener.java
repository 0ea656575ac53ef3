/*
 * Listener that a LockScreenFragment attaches to its style entry. A click starts
 * KeyGuardStyleActivity from the fragment's activity, with no extras and no result expected.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.KeyGuardStyleActivity;

/** Opens the lock screen styles. */
class LockStyleClickListener implements View.OnClickListener {

    private final LockScreenFragment fragment;

    LockStyleClickListener(LockScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), KeyGuardStyleActivity.class));
    }
}
