package com.lansavik.imageedit;

import android.graphics.Bitmap;

/** Frees a bitmap an {@link ImageViewTouchBase} no longer shows. */
interface BitmapRecycler {

    void recycle(Bitmap bitmap);
}
