/*
 * Picks a view class by the element's type, checking notification, text and image in that order,
 * and falls back to a virtual view; each view gets layout params sized from the element.
 */
package com.lansavik.module.lockscreen.view;

import android.app.Activity;
import android.view.View;

import com.lansavik.module.lockscreen.bean.element.ImageElement;
import com.lansavik.module.lockscreen.bean.element.LockElement;
import com.lansavik.module.lockscreen.bean.element.NotificationElement;
import com.lansavik.module.lockscreen.bean.element.TextElement;

/** Makes the view that shows an element on the lock layout, placed as the element says. */
public final class ElementViewFactory {

    private ElementViewFactory() {
    }

    public static View create(Activity activity, LockElement element) {
        View view;
        if (element instanceof NotificationElement) {
            view = LockListView.create(activity, element, null);
        } else if (element instanceof TextElement) {
            view = new LockTextView(activity, element);
        } else if (element instanceof ImageElement) {
            view = new LockImageView(activity, element);
        } else {
            view = new LockVirtualView(activity, element);
        }
        // Width and height come from the element, then applyElement sets the rest of the placement
        // from it before the params are attached to the view.
        LockLayoutParams lp = new LockLayoutParams(element.getWidth(), element.getHeight());
        lp.applyElement(element);
        view.setLayoutParams(lp);
        return view;
    }
}
