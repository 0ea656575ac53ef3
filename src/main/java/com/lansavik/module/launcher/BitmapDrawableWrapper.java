package com.lansavik.module.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded bitmap as a drawable, at the screen's density.
 */
public class BitmapDrawableWrapper extends BitmapDrawable {

    public BitmapDrawableWrapper(Bitmap bitmap) {
        super(Resources.getSystem(), bitmap);
    }
}
