/*
 * Starts a gallery pick for the fragment and turns the result into a picked image for the
 * listener. When an icon size is set, the fragment has an activity and some app answers the crop
 * action, the pick goes through a crop screen that writes a PNG into the app's files directory,
 * and the listener gets that file's path. Otherwise the listener gets the picked content URI as
 * text. The icon size and the pending crop path carry over between the two results, so the host
 * must forward onActivityResult here and call saveState and restoreState across recreation.
 */
package com.lansavik.icon.pick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.image.picker.callback.OnImagePickListener;
import com.image.picker.callback.PickedImage;

import java.io.File;

/**
 * Picks a picture from the gallery for a fragment and, where a crop screen exists and an icon size
 * is set, crops it to that size into the app's files. The fragment passes its results here first.
 */
public class ImagePickHelper {

    /**
     * Two distinct request codes let handleActivityResult tell its own results from the fragment's
     * other results.
     */
    private static final int REQUEST_PICK = 0x7b1;
    private static final int REQUEST_CROP = 0x7b2;

    private final Fragment fragment;
    private OnImagePickListener listener;
    private int iconWidth;
    private int iconHeight;
    private String cropPath;

    public ImagePickHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        this.listener = listener;
    }

    /** the size a picked picture is cropped to */
    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            // ActivityNotFoundException, thrown when no app answers GET_CONTENT, is a
            // RuntimeException, so it ends here and reaches the listener as an error.
            fragment.startActivityForResult(intent, REQUEST_PICK);
        } catch (RuntimeException e) {
            error("no gallery: " + e);
        }
    }

    /**
     * Keeps the pending crop path, so a crop result that arrives after the fragment is recreated
     * can still find its file.
     */
    public void saveState(Bundle out) {
        out.putInt("pick_icon_width", iconWidth);
        out.putInt("pick_icon_height", iconHeight);
        out.putString("pick_crop_path", cropPath);
    }

    public void restoreState(Bundle in) {
        if (in != null) {
            iconWidth = in.getInt("pick_icon_width");
            iconHeight = in.getInt("pick_icon_height");
            cropPath = in.getString("pick_crop_path");
        }
    }

    /** true when the result was a pick or crop of this helper */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return false;
        }
        // A cancelled pick or crop is consumed without any listener call.
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        if (requestCode == REQUEST_CROP) {
            // File.length is 0 for a missing file, so a crop screen that answered OK without
            // writing counts as a failure.
            if (cropPath != null && new File(cropPath).length() > 0) {
                selected(cropPath);
            } else {
                error("crop not saved");
            }
        } else if (data == null || data.getData() == null) {
            error("nothing picked");
        } else if (!crop(data.getData())) {
            selected(data.getData().toString());
        }
        return true;
    }

    private boolean crop(Uri picture) {
        if (iconWidth <= 0 || iconHeight <= 0 || fragment.getActivity() == null) {
            return false;
        }
        // The time in the name gives each crop its own file.
        File file = new File(fragment.getActivity().getFilesDir(), "icon_" + System.currentTimeMillis() + ".png");
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(picture, "image/*");
        intent.putExtra("crop", "true").putExtra("aspectX", iconWidth).putExtra("aspectY", iconHeight)
                .putExtra("outputX", iconWidth).putExtra("outputY", iconHeight)
                .putExtra("output", Uri.fromFile(file));
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) == null) {
            return false;
        }
        // Set only once the crop is sure to start, right before the result that reads it.
        cropPath = file.getAbsolutePath();
        fragment.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    private void selected(String path) {
        if (listener != null) {
            listener.onImageSelected(new PickedImage(path));
        }
    }

    private void error(String message) {
        if (listener != null) {
            listener.onImageError(message);
        }
    }
}
