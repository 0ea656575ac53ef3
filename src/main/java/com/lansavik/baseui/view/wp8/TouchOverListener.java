package com.lansavik.baseui.view.wp8;

import android.view.View;

/** Hears the end of a touch that switched a {@link WpSimpleSwitch}. */
public interface TouchOverListener {

    void onTouchOver(View view, boolean checked);
}
