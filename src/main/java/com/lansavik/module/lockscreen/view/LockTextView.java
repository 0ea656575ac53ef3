/*
 * Displays a text element as a TextView and links the two both ways: it registers itself as the
 * element's screen and forwards window attach and detach to it. On attach it posts a refresh, and
 * refreshElement lets the element fill in its content once the view is ready. Text starts at the
 * top-left corner.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.module.lockscreen.bean.element.LockElement;
import com.lansavik.module.lockscreen.bean.element.TextElement;

public class LockTextView extends TextView implements ElementHost {
    private TextElement element;

    public LockTextView(Context context, LockElement element) {
        super(context);
        // Any element that is not a TextElement makes this cast throw.
        this.element = (TextElement) element;
        this.element.setScreen((ElementHost) this);
        setGravity(Gravity.LEFT | Gravity.TOP);
    }

    @Override
    public TextElement getElement() {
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
        requestRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        element.notifyDetached();
    }

    @Override
    public void requestRefresh() {
        // Posted so it runs from the message queue after the current attach work.
        post(new RefreshRunnable(this));
    }

    public void refreshElement() {
        element.onScreenReady();
    }
}
