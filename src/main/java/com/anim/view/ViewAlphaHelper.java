/*
 * Static helpers that pass an alpha value or a vertical translation straight to the given view,
 * with no checks of their own.
 */
package com.anim.view;

import android.view.View;

/** Sets a view's alpha and translation. */
public class ViewAlphaHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
