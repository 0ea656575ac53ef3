/*
 * Animates a view from its current position to a target left and top over 300 ms, placing it with
 * layout() on each frame; one animator is kept, and a new move cancels the running one.
 */
package com.lansavik.module.lockscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/** Moves an element's view back to its place on the lock layout. */
public class ElementScroller {

    private ValueAnimator animator;

    public ElementScroller(Context context, LockLayout layout) {
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void animateTo(final View view, final int left, final int top) {
        // The start is read before cancelling, so a move begun mid-animation starts from where the
        // view is now.
        final int fromLeft = view.getLeft();
        final int fromTop = view.getTop();
        if (isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Linear blend: going from 100 to 200, f = 0.5 gives 150; the int cast truncates
                // any fraction.
                moveTo(view, (int) (fromLeft + (left - fromLeft) * f), (int) (fromTop + (top - fromTop) * f));
            }
        });
        animator.start();
    }

    public void moveTo(View view, int left, int top) {
        // Keeps the view's current width and height and changes only its position.
        view.layout(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
