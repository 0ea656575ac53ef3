package com.lansavik.module.lockscreen.view;

import android.view.View;

import com.lansavik.module.lockscreen.bean.element.IElement;

/** A view of the lock layout that shows one element. */
public interface ElementHost {

    View getView();

    IElement getElement();

    LockLayoutParams getLockLayoutParams();

    /** Brings the view up to date with its element, soon, on the main thread. */
    void requestRefresh();
}
