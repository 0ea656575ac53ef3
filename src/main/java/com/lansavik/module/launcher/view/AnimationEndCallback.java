package com.lansavik.module.launcher.view;

import android.view.animation.Animation;

/**
 * Ends the launch animation of a cell: runs the launch, then shows the cells again a second later
 * (the launcher also does so on resume).
 */
class AnimationEndCallback implements Animation.AnimationListener, Runnable {

    private final CellLayout layout;
    private final Runnable action;

    AnimationEndCallback(CellLayout layout, Runnable action) {
        this.layout = layout;
        this.action = action;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (action != null) {
            action.run();
        }
        layout.postDelayed(this, 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void run() {
        layout.clearAnimations();
    }
}
