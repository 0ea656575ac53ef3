package com.lansavik.baseui.util;

import android.app.Activity;
import android.view.View;

/** findViewById with the type of the variable it is assigned to. */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
