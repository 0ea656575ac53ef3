/*
 * initialize turns the press point into an offset from the view's centre and derives the tilt
 * angles and depth once. applyTransformation scales them by the animation progress on each frame.
 */
package com.lansavik.module.launcher.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Press tilt of a cell: the pressed point {@code (x, y)} sinks into the screen (up to 10 degrees
 * at an edge, a slight shrink at the centre); {@code reverse} tilts back to flat.
 */
public class CellTranslateAnimation extends Animation {

    private static final float MAX_DEGREES = 10f;

    private final int pressX, pressY;
    private final boolean reverse;
    private final Camera camera = new Camera();
    private float centerX, centerY, degreesX, degreesY, depth;

    public CellTranslateAnimation(int x, int y, boolean reverse) {
        this.pressX = x;
        this.pressY = y;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        // Offsets run from -1 at the left or top edge to 1 at the right or bottom. On a 100-wide
        // view, a press at x=75 gives dx=(75-50)/50=0.5, so degreesY=-5. A zero size gives 0
        // instead of dividing by zero.
        float dx = width > 0 ? (pressX - centerX) / centerX : 0;
        float dy = height > 0 ? (pressY - centerY) / centerY : 0;
        dx = Math.max(-1, Math.min(1, dx));
        dy = Math.max(-1, Math.min(1, dy));
        degreesY = -dx * MAX_DEGREES;
        degreesX = dy * MAX_DEGREES;
        // Depth is 30 at the centre and 0 at any edge; dx=0.5, dy=0 gives (1-0.5)*30=15.
        depth = (1 - Math.max(Math.abs(dx), Math.abs(dy))) * 30f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float f = reverse ? 1 - interpolatedTime : interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0, 0, depth * f);
        camera.rotateX(degreesX * f);
        camera.rotateY(degreesY * f);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by the centre before and after makes the camera rotate about the view's middle
        // rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
