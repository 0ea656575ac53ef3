/*
 * Staggers a turn-away animation over the cells of a CellLayout. prepare() must run first: it
 * records the first visible row and the launched cell's row and column, and computes a delay later
 * than any other cell's start. animate() is then called for each child and gives it a start offset
 * from its row and column. Animations fill after, so cells stay turned away until the layout
 * clears them.
 */
package com.lansavik.module.launcher.view;

import android.graphics.Camera;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lansavik.module.launcher.view.cell.CellView;

/**
 * Launch animation: the visible cells turn away about their left edge one after another, from the
 * top rows down, and the launched cell turns last.
 */
class CellMoveAnimator {

    private static final int DURATION = 250;
    private static final int ROW_DELAY = 40;
    private static final int COLUMN_DELAY = 15;

    private final CellLayout layout;
    private int firstRow;
    private int runRow;
    private int runColumn;
    private int lastDelay;

    CellMoveAnimator(CellLayout layout) {
        this.layout = layout;
    }

    void prepare(int firstVisibleRow, int lastVisibleRow, int runViewRow, int runViewColumn,
            int columns) {
        firstRow = firstVisibleRow;
        runRow = runViewRow;
        runColumn = runViewColumn;
        // Example: visible rows 2 to 5 and 4 columns give 4*40 + 4*15 = 220 ms, later than the
        // last other cell (row 5, column 3: 3*40 + 3*15 = 165 ms).
        lastDelay = (lastVisibleRow - firstVisibleRow + 1) * ROW_DELAY + columns * COLUMN_DELAY;
    }

    void animate(CellView child, AnimationEndCallback callback) {
        int row = layout.getCellRowForItem(child.getCellItem());
        int column = child.getCellLayoutParams().cellX;
        boolean launched = row == runRow && column == runColumn;
        Animation anim = new TurnAway();
        anim.setDuration(DURATION);
        // Rows above firstRow are clamped to zero, so they start with only the column delay; row
        // 3, column 2 with firstRow 2 starts at 40 + 30 = 70 ms.
        anim.setStartOffset(launched ? lastDelay : Math.max(0, row - firstRow) * ROW_DELAY
                + column * COLUMN_DELAY);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setFillAfter(true);
        // Only the animations the caller passes a callback to report their end.
        if (callback != null) {
            anim.setAnimationListener(callback);
        }
        child.startAnimation(anim);
    }

    /** Turns a view 90 degrees about the Y axis through its left edge. */
    static class TurnAway extends Animation {

        private final Camera camera = new Camera();
        private int height;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Kept so applyTransformation can center the rotation vertically.
            this.height = height;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            camera.save();
            camera.rotateY(-90 * interpolatedTime);
            camera.getMatrix(t.getMatrix());
            camera.restore();
            // Moving the pivot to mid-height keeps the left edge fixed and makes the turn
            // symmetric top and bottom, while alpha fades to zero.
            t.getMatrix().preTranslate(0, -height / 2f);
            t.getMatrix().postTranslate(0, height / 2f);
            t.setAlpha(1 - interpolatedTime);
        }
    }
}
