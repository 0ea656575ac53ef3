/*
 * Layout parameters for lock-screen element views, carrying three groups of values. The first is
 * the element's size, offsets and gravity, copied in by applyElement. The second is the measured
 * size recorded during measure, and the third is the laid-out left/top recorded during layout.
 * LockLayout reads each group in that order, and the touch code moves and settles views relative
 * to layoutLeft/layoutTop.
 */
package com.lansavik.module.lockscreen.view;

import android.view.ViewGroup;

import com.lansavik.module.lockscreen.bean.element.IElement;

/**
 * 元素视图布局参数（坐标信息）
 */
public class LockLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity = 0;
    public int x = 0;// 坐标X
    public int y = 0;// 坐标Y
    public int elementWidth = 0;// 元素实际宽度
    public int elementHeight = 0;// 元素实际高度
    public int layoutLeft = 0;// View位置
    public int layoutTop = 0;// View位置

    public LockLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * The element's width and height become the requested size that LockLayout measures against.
     */
    public void applyElement(IElement element) {
        this.width = element.getWidth();
        this.height = element.getHeight();
        this.x = element.getX();
        this.y = element.getY();
        this.gravity = element.getGravity();
    }

    /**
     * Called during measure; layout positions the view using these values rather than the
     * requested width and height.
     */
    public void setElementSize(int w, int h) {
        elementWidth = w;
        elementHeight = h;
    }

    public void setLayoutPosition(int l, int t) {
        layoutLeft = l;
        layoutTop = t;
    }

    @Override
    public String toString() {
        return "LayoutParams{" +
                "gravity=" + gravity +
                ", x=" + x +
                ", y=" + y +
                ", w=" + width +
                ", h=" + height +
                ", ew=" + elementWidth +
                ", eh=" + elementHeight +
                '}';
    }
}
