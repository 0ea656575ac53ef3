package com.lansavik.imageedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (a multiple of 90 degrees) it is shown at; width and height are
 * those of the rotated image.
 */
class BitmapHolder {

    private Bitmap bitmap;
    private int rotation;

    BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    int getRotation() {
        return rotation;
    }

    void setRotation(int rotation) {
        this.rotation = rotation % 360;
    }

    private boolean isSideways() {
        return (rotation / 90) % 2 != 0;
    }

    int getWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    int getHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /** Rotates about the bitmap's center and moves the result back to the origin. */
    Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }
}
