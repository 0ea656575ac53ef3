package com.lansavik.module.lockscreen.view;

import android.view.ViewGroup;

import com.lansavik.module.lockscreen.bean.element.IElement;

/**
 * 元素视图布局参数（坐标信息）
 */
public class LockLayoutParams extends ViewGroup.MarginLayoutParams {
    public int a = 0;
    public int b = 0;// 坐标X
    public int c = 0;// 坐标Y
    public int d = 0;// 元素实际宽度
    public int e = 0;// 元素实际高度
    public int f = 0;// View位置
    public int g = 0;// View位置

    public LockLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Copies the element's declared geometry. The measured size and resting position are filled in
     * later by LockLayout.
     */
    public void applyElement(IElement element) {
        this.width = element.getWidth();
        this.height = element.getHeight();
        this.b = element.getX();
        this.c = element.getY();
        this.a = element.getGravity();
    }

    public void setElementSize(int w, int h) {
        d = w;
        e = h;
    }

    /**
     * Set by layoutChild, and read as the base for moving and settling the view.
     */
    public void setLayoutPosition(int l, int t) {
        f = l;
        g = t;
    }

    @Override
    public String toString() {
        return "LayoutParams{" +
                "gravity=" + a +
                ", x=" + b +
                ", y=" + c +
                ", w=" + width +
                ", h=" + height +
                ", ew=" + d +
                ", eh=" + e +
                '}';
    }
}
