/*
 * Stands in the lock layout for an element that draws nothing itself. It takes up its laid-out
 * space and forwards window attach and detach to the element it registers with. Drawing is turned
 * off, and refresh requests do nothing.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.module.lockscreen.bean.element.LockElement;

public class LockVirtualView extends View implements ElementHost {

    private LockElement element;

    public LockVirtualView(Context context, LockElement element) {
        super(context);
        this.element = element;
        this.element.setScreen(this);
        // Lets the framework skip onDraw entirely for this view.
        setWillNotDraw(true);
    }

    @Override
    public LockElement getElement() {
        return element;
    }

    @Override
    public LockLayoutParams getLockLayoutParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp instanceof LockLayoutParams ? (LockLayoutParams) lp : null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        element.notifyAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        element.notifyDetached();
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    @Override
    public void requestRefresh() {

    }

}
