/*
 * Starts CropImageActivity with the edit options as extras under REQUEST_EDIT, launched from the
 * given activity so the result returns to that activity's onActivityResult. That activity hands
 * the result to handleResult, which gives the saved path, or null for another request, a cancel or
 * missing data; any "confirmCode" stays in the Intent for the caller to read.
 */
package com.lansavik.imageedit;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.modules.imageedit.EditDialogConfig;
import com.lansavik.modules.imageedit.ImageEditor;

/** The image editor module: {@link CropImageActivity} as request 301. */
public class ImageEditModule implements ImageEditor {

    static final int REQUEST_EDIT = 301;

    @Override
    public void startEdit(Activity activity, String imagePath, String targetPath, int aspectX, int aspectY,
            boolean fixedAspect, EditDialogConfig dialog) {
        Intent intent = new Intent(activity, CropImageActivity.class).putExtra("image_path", imagePath)
                .putExtra("target_path", targetPath).putExtra("aspect_x", aspectX)
                .putExtra("aspect_y", aspectY).putExtra("fixed_aspect", fixedAspect)
                .putExtra("dialog", dialog);
        activity.startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public String handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_EDIT || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra("path");
    }
}
