package com.lansavik.baseui.view.headsup;

import android.app.PendingIntent;
import android.view.View;

/** A notice to raise at the top of the screen: what HeadsUpBuilder put together. */
public class HeadsUp {

    CharSequence title;
    CharSequence text;
    int smallIcon;
    PendingIntent contentIntent;
    View customView;

    /** A view of the notice's own, for screens that show the notice themselves. */
    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public View getCustomView() {
        return customView;
    }
}
