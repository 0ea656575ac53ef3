package com.lansavik.modules.imageedit;

import android.app.Activity;
import android.content.Intent;

/** The picture editor (module key "imageEdit"): crops a picture into another file. */
public interface ImageEditor {

    /**
     * Opens the editor on srcPath, cropping to width x height (keepRatio: that aspect) into
     * targetPath; on leaving, the dialog asks whether to save (its codes come back as "confirmCode").
     */
    void startEdit(Activity activity, String srcPath, String targetPath, int width, int height,
            boolean keepRatio, EditDialogConfig dialog);

    /** The path of the edited picture when the result is the editor's and it was saved, else null. */
    String handleResult(int requestCode, int resultCode, Intent data);
}
