package com.anim.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** Starts a property animation of a view. */
public class ViewAnimator {

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
