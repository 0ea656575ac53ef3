/*
 * Starts BackgroundActivity from DeskTopFragment for a result, so the answer reaches the
 * fragment's onActivityResult.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.BackgroundActivity;

/** Opens the background choice; DeskTopFragment shows the new background on request 101. */
class BackgroundClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    BackgroundClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Calling startActivityForResult on the fragment rather than its activity routes the
        // result back to this fragment.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), BackgroundActivity.class), 101);
    }
}
