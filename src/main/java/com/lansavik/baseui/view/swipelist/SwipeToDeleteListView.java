/*
 * Finds the touched row on each down event. Once the finger moves sideways past the touch slop and
 * farther than vertically, the list takes the gesture and slides and fades that row with the
 * finger. On release it resets the row and reports a long enough swipe to the listener; taps and
 * vertical drags keep normal ListView handling.
 */
package com.lansavik.baseui.view.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows follow a sideways swipe; a row swiped past a third of the list's width is
 * deleted (the listener removes it), a shorter swipe springs back.
 */
public class SwipeToDeleteListView extends ListView {

    private final int touchSlop;
    private OnItemDeletedListener onItemDeletedListener;
    private float downX, downY;
    /**
     * Position and row are captured on each down and kept until the next one; row is null when the
     * down hit no row, and then isSideways stays false so no swipe starts.
     */
    private int position = INVALID_POSITION;
    private View row;
    private boolean swiping;

    public SwipeToDeleteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToDeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemDeletedListener(OnItemDeletedListener listener) {
        onItemDeletedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            position = pointToPosition((int) downX, (int) downY);
            // Child views are indexed from the first visible row, so the adapter position is
            // offset by getFirstVisiblePosition to reach the on-screen view.
            row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return row != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures the list received without intercepting, e.g. when no child took the
        // down; a cancel copy stops ListView's own scroll or click, and parents are asked not to
        // take the rest of the gesture.
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            swiping = true;
            requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                row.setTranslationX(dx);
                // Fades with distance: a 450 px drag on a 900 px wide list gives alpha 0.5,
                // reaching 0 at the full width.
                row.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                row.setTranslationX(0);
                row.setAlpha(1f);
                swiping = false;
                // Only a release can delete, never a cancel; integer division sets the threshold,
                // e.g. more than 300 px on a 900 px list, and the position is the one captured at
                // the down.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3
                        && onItemDeletedListener != null) {
                    onItemDeletedListener.onItemDeleted(this, position);
                }
                break;
        }
        return true;
    }
}
