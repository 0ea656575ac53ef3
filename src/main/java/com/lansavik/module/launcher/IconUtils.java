/*
 * Turns a drawable into a bitmap: a drawable backed by a bitmap hands back its own bitmap, and
 * anything else is drawn into a new square ARGB bitmap of the platform's app icon size.
 */
package com.lansavik.module.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws drawables into icon-sized bitmaps.
 */
final class IconUtils {

    private IconUtils() {
    }

    static Bitmap createIconBitmap(Drawable icon, Context context) {
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A null icon yields a blank, fully transparent bitmap of icon size.
        if (icon != null) {
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, size, size);
            icon.draw(canvas);
        }
        return bitmap;
    }
}
