package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.widget.Toast;

/** A short message over the screen. */
public class WpToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
