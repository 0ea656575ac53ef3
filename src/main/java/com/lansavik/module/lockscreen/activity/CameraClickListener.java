/*
 * When tapped, launches the still-image camera action through the given MainFragment.
 */
package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.view.View;
import android.provider.MediaStore;

/** Opens the camera from the lock screen's shortcuts. */
class CameraClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    CameraClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The still-image action opens a camera app directly, in a new task, and returns no
        // picture.
        fragment.startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
