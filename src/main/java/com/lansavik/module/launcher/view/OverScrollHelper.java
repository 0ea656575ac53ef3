package com.lansavik.module.launcher.view;

import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

/**
 * Lets the layout be pulled past either end of its scroll range (at half the finger's speed, at
 * most a quarter of its height) and springs it back.
 */
class OverScrollHelper {

    private final CellLayout layout;
    private final OverScroller spring;
    private int min, max;

    OverScrollHelper(CellLayout layout) {
        this.layout = layout;
        spring = new OverScroller(layout.getContext(), new DecelerateInterpolator());
    }

    void setScrollRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** Moves past an end by half of {@code dy}; true when the layout moved. */
    boolean scrollOverBy(int dy) {
        int y = layout.getScrollY();
        int limit = layout.getHeight() / 4;
        int ny = Math.max(min - limit, Math.min(y + dy / 2, max + limit));
        if (ny == y) {
            return false;
        }
        layout.scrollTo(0, ny);
        return true;
    }

    /** True while the layout rests inside its range. */
    boolean isIdle() {
        int y = layout.getScrollY();
        return spring.isFinished() && y >= min && y <= max;
    }

    /** Starts the spring back when the layout rests past an end; true when it started. */
    boolean update() {
        if (!spring.isFinished()) {
            return false;
        }
        int y = layout.getScrollY();
        int target = y < min ? min : (y > max ? max : y);
        if (target == y) {
            return false;
        }
        spring.startScroll(0, y, 0, target - y, 300);
        return true;
    }

    /** Steps the spring back; true while it runs. */
    boolean isRunning() {
        if (spring.computeScrollOffset()) {
            layout.scrollTo(0, spring.getCurrY());
            return true;
        }
        return false;
    }

    void cancel() {
        spring.abortAnimation();
    }
}
