/*
 * Fills the fields of one HeadsUp through chained setters.
 */
package com.lansavik.baseui.view.headsup;

import android.app.PendingIntent;
import android.content.Context;

/** Builds a HeadsUp. */
public class HeadsUpBuilder {

    /**
     * One instance for the builder's whole life: buildHeadsUp returns it each time, so setters
     * called after building change the HeadsUp already returned.
     */
    private final HeadsUp headsUp = new HeadsUp();

    public HeadsUpBuilder(Context context) {
    }

    public HeadsUpBuilder setContentTitle(CharSequence title) {
        headsUp.title = title;
        return this;
    }

    public HeadsUpBuilder setContentText(CharSequence text) {
        headsUp.text = text;
        return this;
    }

    public HeadsUpBuilder setSmallIcon(int icon) {
        headsUp.smallIcon = icon;
        return this;
    }

    public HeadsUpBuilder setContentIntent(PendingIntent intent) {
        headsUp.contentIntent = intent;
        return this;
    }

    public HeadsUp buildHeadsUp() {
        return headsUp;
    }
}
