/*
 * A toggle switch drawn as a stepped, block-style track with a thumb the user can tap or drag.
 * position holds the settled state (0 for off, 4 for on) and touchState holds the state being
 * drawn: 1 after a press, 2 during a drag, and 0 or 4 once settled. onTouchEvent moves between
 * these states, and onDraw reads touchState and thumbX to place the thumb. The theme color sets
 * the track and its shadow, and the accent color fills the track left of the thumb. setChecked
 * keeps both state fields in line with the checked flag, and a TouchOverListener is told when a
 * tap or drag finishes.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.lansavik.baseui.Dimens;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpSimpleSwitch extends CompoundButton implements TextTintTarget, TintTarget {

    private int width,height;
    private int cellSize;
    private int topOffset;
    private int bodyHeight;

    //滑块位置 0--->关   4--->开
    private int position = 0;

    private Paint paint = null;
    //触摸滑块时的坐标X
    private float thumbX = 0;
    /**
     * 0 or 4 when settled, 1 between a press and either a drag or a release, and 2 once a move has
     * shifted the thumb.
     */
    private int touchState = 0;
    private int thumbColor;

    //填充开关颜色
    private int trackColor;
    private int trackShadowColor;

    /**
     * Width of the thumb in cells; together with the five extra cells in onDraw, the default
     * height is split into 11 cells.
     */
    private int thumbCount = 6;
   //滑块拖动结束监听器
    private TouchOverListener touchOverListener = null;
    /**
     * When false, every touch goes to CompoundButton's own handling and the tap and drag logic
     * below is skipped.
     */
    private boolean touchEnabled;

    public WpSimpleSwitch(Context context) {
        this(context, null);
    }

    public WpSimpleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after the super constructor, which may already have called the
        // overridden setChecked, so position is derived again here from isChecked.
        position = isChecked() ? 4 : 0;
        touchState = position;
        thumbColor = Color.WHITE;
        touchEnabled = true;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        CellHelper.applyAccent((TextTintTarget) this);
        CellHelper.applyTheme((TintTarget) this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 检测测宽大小并设置默认宽度
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = getResources().getDimensionPixelSize(Dimens.weight_switch_width);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            // The sizes stored here serve onTouchEvent; onDraw reads them again from getWidth and
            // getHeight before it draws.
            width = getMeasuredWidth();
        }

        // 检测高度大小并设置默认高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = getResources().getDimensionPixelSize(Dimens.weight_switch_height);
            heightMeasureSpec =MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            height = getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true for down, move, up and cancel claims the gesture, so the later events of
        // the same touch also arrive here.
        boolean result = true;
        if (!touchEnabled) {
            result = super.onTouchEvent(event);
        } else {

            float x;
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    // Stores the press x in thumbX; a later move must differ from it by more than
                    // 5 px to count as a drag.
                    thumbX = event.getX();
                    touchState = 1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel restores the settled state, so the next onDraw snaps the thumb back
                    // to its edge.
                    touchState = position;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:

                    boolean flag = false;
                    // A press with no drag toggles the state: from position 0 it goes to 4, and
                    // from any other position it goes to 0.
                    if (touchState == 1) {

                        if (position == 0) {
                            touchState = 4;
                        } else {
                            touchState = 0;
                        }
                        flag = true;
                    } else if (touchState == 2) {

                        //父控件不需要拦截事件
                        getParent().requestDisallowInterceptTouchEvent(true);
                        x = event.getX();
                        // A drag settles according to which half the finger lifts in: with width
                        // 120, a release at x 50 gives off and a release at x 60 or more gives on.
                        if (x < width / 2) {

                            touchState = 0;
                        } else {
                            touchState = 4;
                        }
                        flag = true;
                    }
                    if (flag) {
                        // setChecked writes position and touchState from the same value; when no
                        // tap or drag was recorded, position simply takes whatever touchState
                        // holds.
                        setChecked(touchState == 4);
                        if (touchOverListener != null) {
                            touchOverListener.onTouchOver(this, touchState == 4);
                        }

                    }

                    //当前位置
                    position = touchState;
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Only moves that actually shift the thumb switch to the drag state and cause
                    // a redraw.
                    if (updateThumbPosition(event.getX())) {
                        touchState = 2;
                        invalidate();
                    }

                    break;

                default:
                    result = super.onTouchEvent(event);
                    break;

            }
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getWidth();
        height = getHeight();

        // The height is split into thumbCount + 5 equal cells, with the remainder going to
        // bodyHeight. For example, height 66 with thumbCount 6 gives cellSize 6, topOffset 3 and
        // bodyHeight 66 - 24 - 6 = 36.
        cellSize = height / (thumbCount + 2 + 2 + 1);
        topOffset = cellSize / 2;
        // An odd cell size rounds topOffset up: cellSize 5 gives 2, then 3.
        if (cellSize % 2 != 0) {
            topOffset += 1;
        }
        bodyHeight = height - cellSize * 4 - topOffset * 2;

        paint.setColor(trackColor);

        // 绘制轨道背景
        canvas.drawRect(new Rect(0, topOffset, width, topOffset + cellSize * 4 + bodyHeight), paint);
        paint.setColor(trackShadowColor);
        canvas.drawRect(new Rect(cellSize, topOffset + cellSize, width - cellSize, topOffset
                + cellSize * 3 + bodyHeight), paint);

        // The settled states pin the thumb to an edge, while states 1 and 2 keep thumbX from the
        // touch handler. With width 120 and cellSize 6, the right-hand thumb starts at 120 - 36 =
        // 84.
        switch (touchState) {
        // 值为0时，滑块到左侧
        case 0:
            thumbX = 0;
            break;
        // 值为4时，滑块到右侧
        case 4:
            thumbX = width - cellSize * thumbCount;
            break;
        }

        paint.setColor(trackColor);
        // 绘制滑块阴影
        canvas.drawRect(getSegmentRect((int) thumbX, cellSize * thumbCount), paint);
        paint.setColor(trackShadowColor);
        // 滑块的左侧绘制阴影
        if (thumbX != 0) {
            int left = (int) thumbX - cellSize;
            int rlen = cellSize;
            if (left < 0) {
                rlen = (int) thumbX;
                left = 0;
            }
            canvas.drawRect(getSegmentRect(left, rlen), paint);
        }
        // 滑块的右侧绘制阴影
        if (thumbX != width - cellSize * thumbCount) {
            int left = (int) thumbX + cellSize * thumbCount;
            int rlen = cellSize;
            if (left + cellSize > width) {
                rlen = width - left;
            }
            canvas.drawRect(getSegmentRect(left, rlen), paint);
        }
        // 绘制滑块左侧轨道
        if (thumbX > cellSize * 3) {
            paint.setColor(thumbColor);
            canvas.drawRect(new Rect(cellSize * 2, topOffset + cellSize * 2, (int) thumbX
                    - cellSize, topOffset + cellSize * 2 + bodyHeight), paint);
        }
    }

    private Rect getSegmentRect(int left, int rlen) {
        // Spans the full height, since bodyHeight was defined as height - 4 * cellSize - 2 *
        // topOffset.
        return new Rect(left, 0, left + rlen, topOffset * 2 + cellSize * 4 + bodyHeight);
    }

    /**
     * 设置滑块位置
     *
     * @return boolean 只有需要重绘是才返回true
     */
    private boolean updateThumbPosition(float fx) {

        boolean flag = false;
        // Ignores moves of 5 px or less and positions where the thumb would not fit, so thumbX
        // stays between 0 and width - thumbCount * cellSize.
        if (Math.abs(fx - thumbX) > 5 && fx >= 0 && fx <= width - cellSize * thumbCount) {

            thumbX = fx;
            flag = true;
        }
        return flag;
    }


    public void setOnTouchOverListener(TouchOverListener listener) {
        this.touchOverListener = listener;
    }
    // 设置滑块左侧填充的颜色
    @Override
    public void applyAccentColor(int color) {
        thumbColor = color;
    }

    // 设置轨道的颜色
    @Override
    public void applyThemeColor(int color) {
        //轨道背景色
        trackColor = color;
        //轨道滑动色
        trackShadowColor = CellHelper.shadowColor(color);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Both programmatic changes and finished touches pass through here, so the drawn state
        // always follows the checked flag.
        position = checked ? 4 : 0;
        touchState = position;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

}
