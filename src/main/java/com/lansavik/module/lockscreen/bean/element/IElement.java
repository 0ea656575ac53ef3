package com.lansavik.module.lockscreen.bean.element;

import android.app.Activity;

/**
 * Element placed on the lock layout, with id, position and size.
 */
public interface IElement {

    int getId();

    void setId(int id);

    void attachTo(Activity context);

    void setVisible(boolean visible);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    int getGravity();

    /** Told when an element's view is attached to or detached from the lock screen window. */
    public interface OnAttachStateChangedListener {
        void onAttachStateChanged(IElement element, boolean attached);
    }
}
