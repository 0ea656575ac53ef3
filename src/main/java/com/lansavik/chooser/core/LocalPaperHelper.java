package com.lansavik.chooser.core;

import android.app.Activity;
import android.content.Intent;

import com.image.picker.callback.OnImagePickListener;
import com.image.picker.callback.PickedImage;

/** Lets the user pick a picture of the phone for an activity, which passes its results here first. */
public class LocalPaperHelper {

    private static final int REQUEST_CHOOSE = 0x7c1;

    private final Activity activity;
    private OnImagePickListener listener;

    public LocalPaperHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnImagePickListener listener) {
        this.listener = listener;
    }

    /** Opens the gallery; the picture comes to the listener. */
    public void choose() {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CHOOSE);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onImageError("no gallery: " + e);
            }
        }
    }

    /** True when the result was this helper's. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && listener != null) {
            if (data == null || data.getData() == null) {
                listener.onImageError("nothing picked");
            } else {
                listener.onImageSelected(new PickedImage(data.getData().toString()));
            }
        }
        return true;
    }
}
