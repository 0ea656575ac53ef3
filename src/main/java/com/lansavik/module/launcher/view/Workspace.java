/*
 * Lays its children out side by side, each exactly as large as the view, and scrolls horizontally
 * between them. Touch handling takes over a drag once it passes the touch slop, lets the screens
 * follow the finger with a damped pull past either end, and on release snaps to a screen chosen by
 * fling velocity or nearest position. currentScreen is assigned only in snapToScreen, which also
 * notifies the listener; computeScroll drives the animated snap. Swiping is refused while the
 * launcher reports edit mode.
 */
package com.lansavik.module.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lansavik.module.launcher.WpLauncher;

/**
 * The launcher's screens side by side, one screen wide each: 0 the desktop, 1 the app list. A
 * horizontal swipe moves between them, except while the desktop is being edited.
 */
public class Workspace extends ViewGroup {

    private static final int SNAP_TIME = 350;

    private final Scroller scroller;
    private final int touchSlop, minFling;
    private VelocityTracker velocityTracker;
    private OnDividerSlipListener slipListener;
    private int currentScreen;
    private float downX, downY, lastX;
    private boolean swiping;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
    }

    public void setOnDividerSlipListener(OnDividerSlipListener listener) {
        slipListener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void snapToScreen(int screen, boolean animate) {
        // Clamps to the children that exist, so a fling to screen -1 from the first screen stays
        // at 0; with no children, max(0, -1) also gives 0.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = screen * getWidth() - getScrollX();
        // Stops any running snap so the new one starts from the current scroll position.
        scroller.abortAnimation();
        if (animate && dx != 0) {
            scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_TIME);
            invalidate();
        } else {
            scrollTo(screen * getWidth(), 0);
        }
        // currentScreen changes when the snap starts, so the listener hears the target before the
        // animation ends.
        if (screen != currentScreen) {
            currentScreen = screen;
            if (slipListener != null) {
                slipListener.onDividerSlip(this, screen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's next position and requests another frame until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * w, 0, (i + 1) * w, h);
        }
        // After a size change the scroll is realigned to the current screen; for example, a width
        // change from 1080 to 1920 on screen 1 moves scrollX from 1080 to 1920. A running snap is
        // left to finish.
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * w, 0);
        }
    }

    private boolean canSwipe() {
        WpLauncher launcher = WpLauncher.getInstance();
        // With no launcher instance, swiping is allowed.
        return launcher == null || !launcher.isInEditMode();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                // A touch that lands during a snap stops the screens where they are and intercepts
                // the gesture from its first event.
                swiping = !scroller.isFinished() && canSwipe();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                // Only a drag wider than the slop and more horizontal than vertical is taken from
                // the children; resetting lastX keeps the slop distance out of the first scroll
                // step.
                if (!swiping && dx > touchSlop && dx > Math.abs(y - downY) && canSwipe()) {
                    swiping = true;
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    snapToScreen(currentScreen, true);
                }
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained on the first event of a gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        int w = getWidth();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Unlike the check in onInterceptTouchEvent, this one ignores vertical movement.
                if (!swiping && Math.abs(x - downX) > touchSlop && canSwipe()) {
                    swiping = true;
                    lastX = x;
                }
                if (swiping) {
                    // Past either end the screens follow at half speed.
                    int maxX = (getChildCount() - 1) * w;
                    float d = lastX - x;
                    if ((getScrollX() < 0 && d < 0) || (getScrollX() > maxX && d > 0)) {
                        d /= 2;
                    }
                    // The scroll stays within a third of a screen past either end; with w 1080 and
                    // two screens, scrollX is held between -360 and 1440.
                    scrollTo((int) Math.max(-w / 3f, Math.min(getScrollX() + d, maxX + w / 3f)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // w > 0 guards the division below.
                if (swiping && w > 0) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float v = velocityTracker.getXVelocity();
                    boolean up = (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
                    int screen;
                    // A positive velocity means the finger moved right, which goes back one
                    // screen. The threshold is four times the system minimum fling speed in pixels
                    // per second, and a cancel never counts as a fling.
                    if (up && v > minFling * 4) {
                        screen = currentScreen - 1;
                    } else if (up && v < -minFling * 4) {
                        screen = currentScreen + 1;
                    } else {
                        // Otherwise the nearest screen wins: with w 1080, scrollX 600 gives (600 +
                        // 540) / 1080 = 1.
                        screen = (getScrollX() + w / 2) / w;
                    }
                    snapToScreen(screen, true);
                }
                swiping = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
