/*
 * Lays out lock-screen element views at fixed offsets and turns drags on touchable elements into
 * either a scroll of the whole layout or a move of the element itself. Measure records each
 * child's size in its LockLayoutParams, and layout turns the child's gravity bits and x/y offsets
 * into a position that it stores back as layoutLeft/layoutTop. The touch handling then drags from
 * that stored position and later returns the view or the scroll to its rest state. The fields
 * touchedElement, activeTouchElement and dragging carry the state of one gesture from ACTION_DOWN
 * to ACTION_UP or ACTION_CANCEL.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.bean.element.IElement;
import com.lansavik.module.lockscreen.bean.element.ITouchElement;
import com.debug.log.DebugLog;

import java.lang.ref.WeakReference;

public class LockLayout extends ViewGroup {
    /**
     * Drives the animated scroll back to the origin; computeScroll reads its position on each
     * frame.
     */
    private ScrollerCompat scroller;
    private Rect hitRect = new Rect();
    /**
     * Weak so the layout does not keep the activity alive; empty until setup is called.
     */
    private WeakReference<KeyguardActivity> activityRef;
    /**
     * Animates or snaps a moved element view back to its laid-out position in settleElement.
     */
    private ElementScroller scrollAnimator;
    private int scrollDuration = 800;// 800ms
    /**
     * Bounds from the last onLayout; gravity alignment measures offsets against its width and
     * height.
     */
    private Rect layoutBounds = new Rect();
    private float downX, downY, lastX, lastY;
    private VelocityTracker velocityTracker;
    private ITouchElement activeTouchElement;
    /**
     * Child hit by the current ACTION_DOWN; null when the touch began outside every touchable
     * element.
     */
    private ElementHost touchedElement;
    /**
     * Recomputed on every ACTION_MOVE, so it reflects only the most recent move of the gesture.
     */
    private boolean dragging = false;

    public LockLayout(Context context) {
        super(context);
        init(context, null);
    }

    public LockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        scroller = ScrollerCompat.create(context, new BounceInterpolator());
        scrollAnimator = new ElementScroller(context, this);
    }

    public void setup(KeyguardActivity activity) {
        activityRef = new WeakReference<KeyguardActivity>(activity);
    }

    public KeyguardActivity getKeyguardActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取控件大小，需要精确计算
        setMeasuredDimension(resolveSize(widthMeasureSpec),
                resolveSize(heightMeasureSpec));
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            measureChild(view);
        }
    }

    /**
     * Every child must carry LockLayoutParams, or the cast throws. A MATCH_PARENT dimension may
     * grow up to this layout's measured size, and any other value is used as an exact size.
     */
    private void measureChild(View child) {
        final LockLayoutParams lp = (LockLayoutParams) child.getLayoutParams();
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        if (lp.width != LockLayoutParams.MATCH_PARENT) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width,
                    MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                    MeasureSpec.AT_MOST);
        }

        if (lp.height != LockLayoutParams.MATCH_PARENT) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                    MeasureSpec.AT_MOST);
        }

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        // Stores the measured size in elementWidth and elementHeight for layoutChild.
        lp.setElementSize(child.getMeasuredWidth(), child.getMeasuredHeight());
        DebugLog.d("lockLayout", "cw: " + child.getMeasuredWidth() +
                ", ch: " + child.getMeasuredHeight() + ", " + lp);
    }

    /**
     * Returns the spec size in EXACTLY mode and rejects every other mode with an
     * IllegalStateException.
     */
    private int resolveSize(int spec) {
        int specMode = 0, result = 0;

        specMode = MeasureSpec.getMode(spec);
        result = MeasureSpec.getSize(spec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                return result;
            default:
                throw new IllegalStateException(
                        "CellLayout can only be used in EXACTLY mode.");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutBounds.set(l, t, r, b);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // 因为已经设置了固定的大小，这里做的就是把控件摆到对应的坐标值，即对应的left，top,right,bottom
            final View child = getChildAt(i);
            layoutChild(child);
        }
    }

    /**
     * Gravity bits: 4 aligns right, 8 aligns bottom, 0x10 centres horizontally and 0x20 centres
     * vertically. Horizontal centring wins over right alignment.
     */
    private void layoutChild(View child) {
        // elementWidth and elementHeight hold the size recorded during measure. x and y hold the
        // element's offsets.
        final LockLayoutParams lp = ((ElementHost) child).getLockLayoutParams();
        final int w = lp.elementWidth;
        final int h = lp.elementHeight;
        int gravity = lp.gravity;
        int l, t, r, b;
        // 元素自定义的对齐标志位
        boolean alignRight = (gravity & 4) == 4;
        boolean alignBottom = (gravity & 8) == 8;
        boolean alignVCenter = (gravity & 0x20) == 0x20;
        boolean alignHCenter = (gravity & 0x10) == 0x10;
        if (alignHCenter) {
            int midX = layoutBounds.width() >> 1;
            l = midX - (w >> 1);
            r = l + w;
        } else if (alignRight) {
            // Right alignment counts x from the right edge. Example: width 1080, x 40, w 200 gives
            // r 1040, l 840.
            r = layoutBounds.width() - lp.x;
            l = r - w;
        } else {
            l = lp.x;
            r = l + w;
        }
        // Vertical centering wins over bottom alignment, which counts y from the bottom edge.
        if (alignVCenter) {
            int midY = layoutBounds.height() >> 1;
            // Example: height 1920 and h 300 give t 810 and b 1110.
            t = midY - (h >> 1);
            b = t + h;
        } else if (alignBottom) {
            b = layoutBounds.height() - lp.y;
            t = b - h;
        } else {
            t = lp.y;
            b = t + h;
        }

        child.layout(l, t, r, b);
        // The recorded position is where moveElement drags from and where settleElement returns
        // the view to.
        lp.setLayoutPosition(l, t);
        DebugLog.d("lockLayout", String.format("layout, l:%d, t:%d, r:%d, b:%d,", l, t, r, b));
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame scrolls to its current point and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (scrollAnimator.isRunning()) {

        }
    }

    /**
     * Only records the gesture start. It claims the event stream only on ACTION_UP or
     * ACTION_CANCEL while a drag is active.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 记录点击
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    return true;
                }
                touchedElement = null;
                activeTouchElement = null;
            }
            case MotionEvent.ACTION_MOVE: {

            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x = ev.getX();
        final float y = ev.getY();
        DebugLog.d("lockLayout", "a:" + action + ", x:" + x + ", y:" + y);
        boolean intercept = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 按下，记录当前位置，上次位置
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                // 在View范围查找
                touchedElement = findChildAt((int) x, (int) y);
                // Returning false when no touchable child was hit means this layout gets no
                // further events for the gesture.
                intercept = touchedElement != null;
                // 如果拦截触摸，则停止滚动动画
                if (intercept) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }

                }
                // 显示触控点
                if (touchedElement != null) {
                    touchedElement.getElement().setVisible(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The velocity is computed in units of 10 ms and capped at 10.
                velocityTracker.computeCurrentVelocity(10, 10);
                // 手指抬起，触发点击事件或滚动事件
                // 处理某些点击
                if (touchedElement != null) {
                    touchedElement.getElement().setVisible(false);
                    View view = touchedElement.getView();
                    // The element's touch action is posted only when the last move met the drag
                    // threshold.
                    if (view != null && activeTouchElement != null && dragging) {
                        view.post(new TouchActionRunnable(this, activeTouchElement));
                    }
                }

                // A gesture that ended short of the threshold is undone: an animated scroll back
                // for scroll-type elements, and an animated return for element-moving ones.
                if (!dragging) {
                    // 根据不同行为，判断时候移动元素或复位
                    if (isSwipeUp()) {
                        // 向上滚动，复位滚动
                        resetScroll(true);
                    } else if (isSwipeDown()) {
                        // 元素归位
                        settleElement(touchedElement, true);
                    }
                }
                touchedElement = null;
                activeTouchElement = null;
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchedElement != null) {
                    View view = touchedElement.getView();
                    IElement element = touchedElement.getElement();
                    if (element instanceof ITouchElement) {
                        final ITouchElement touchElement = (ITouchElement) element;
                        activeTouchElement = touchElement;
                        int dx = (int) (x - this.downX);
                        int dy = (int) (y - this.downY);
                        // 判断是否为滚动事件, 不是滚动事件时候，拦截
                        int tx = touchElement.getTouchLeft();
                        int ty = touchElement.getTouchTop();
                        int tw = touchElement.getTouchRight();
                        int th = touchElement.getTouchBottom();
                        // The product is non-negative when the finger moved the same way as the
                        // threshold's sign, or when either value is zero.
                        boolean mx = dx * tx >= 0;
                        boolean my = dy * ty >= 0;
                        // 两个方向都与期望方向一致且距离达到阈值时视为拖动
                        dragging = mx && Math.abs(dx) >=  Math.abs(tx) && my && Math.abs(dy) >= Math.abs(ty);
                        DebugLog.d("lockLayout", String.format("dx: %d, dy: %d, tx: %d, ty: %d", dx, dy, tx, ty));
                        // 限制移动范围
                        dx = tx != 0 && mx ? dx : 0;
                        dy = ty != 0 && my ? dy : 0;
                        if (isSwipeUp()) {
                            // 移动背景滚动layout
                            moveScroll(-dx, -dy);
                        } else if (isSwipeDown()) {
                            // 移动元素
                            moveElement(dx, dy, touchedElement);
                        }
                        break;
                    }
                }
            }
        }
        return intercept;
    }

    public boolean isSwipeUp() {
        // Touch action 1 makes a drag scroll the whole layout.
        return activeTouchElement != null && activeTouchElement.getTouchAction() == 1;
    }

    public boolean isSwipeDown() {
        // Touch action 3 makes a drag move the touched element's own view.
        return activeTouchElement != null && activeTouchElement.getTouchAction() == 3;
    }

    /**
     * Absolute rather than relative, because the caller passes the total offset since ACTION_DOWN.
     */
    public void moveScroll(int dx, int dy) {
        scrollTo(dx, dy);
        invalidate();
    }

    /**
     * 重置滚动
     */
    public void resetScroll(boolean animation) {
        int sx = this.getScrollX();
        int sy = this.getScrollY();
        if (sx != 0 || sy != 0) {
            if (animation) {
                // Example: scrollY 250 starts a scroll from (0, 250) by (0, -250) over
                // scrollDuration.
                scroller.startScroll(sx, sy, -sx, -sy, scrollDuration);
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                scrollTo(0, 0);
                invalidate();
            }
        }
    }

    /**
     * Offsets are added to the position recorded by layoutChild, not to the current one, so each
     * call places the view at the total drag distance. The layout params are left unchanged, so
     * the next layout pass puts the view back.
     */
    public void moveElement(int dx, int dy, ElementHost host) {
        DebugLog.d("lockLayout", String.format("move element dx: %d, dy: %d", dx, dy));
        // 获取元素View
        if (host != null) {
            View view = host.getView();
            LockLayoutParams lp = (LockLayoutParams) view.getLayoutParams();
            // 获取元素位置
            int width = view.getWidth();
            int height = view.getHeight();
            int l = lp.layoutLeft + dx;
            int t = lp.layoutTop + dy;
            int r = l + width;
            int b = t + height;
            view.layout(l, t, r, b);
        }
    }

    /**
     * Acts only when the view has left its recorded position; the animated path hands the move to
     * scrollAnimator.
     */
    public void settleElement(ElementHost host, boolean animate) {
        if (host != null) {
            View view = host.getView();
            LockLayoutParams lp = (LockLayoutParams) view.getLayoutParams();
            int l = view.getLeft();
            int t = view.getTop();
            if (l != lp.layoutLeft || t != lp.layoutTop) {
                if (animate) {
                    scrollAnimator.animateTo(view, lp.layoutLeft, lp.layoutTop);
                } else {
                    scrollAnimator.moveTo(view, lp.layoutLeft, lp.layoutTop);
                }
            }
        }
    }

    private ElementHost findChildAt(int x, int y) {
        // Walks children from last to first so the one drawn on top wins. Children that host an
        // element that is not an ITouchElement are skipped.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View aitem = getChildAt(i);
            // 只查找可触控元素或非元素视图
            if (!(aitem instanceof ElementHost) || ((ElementHost) aitem).getElement() instanceof ITouchElement) {
                aitem.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return (ElementHost) aitem;
                }
            }
        }
        return null;
    }
}
