/*
 * Probes where this view lands on screen: each time its size changes it reads its screen
 * coordinates, logs them, and tells a DefaultStatusBarLayoutHelper whether it sits at the very top
 * or lower down. It never consumes a touch, so it can lie over other content.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.base.log.Logger;
import com.lansavik.module.statusbar.impl.DefaultStatusBarLayoutHelper;
import com.lansavik.modules.statusbar.StatusBarLayoutHelper;

public class MeasureView extends View {

    StatusBarLayoutHelper layoutHelper = new DefaultStatusBarLayoutHelper();

    int[] location = new int[2];


    public MeasureView(Context context) {
        super(context);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);



        // Fills the reused location array in place, with x at index 0 and y at index 1.
        getLocationOnScreen(location);
        Logger.primary().debug(location[0] + "," + location[1]);
        // a y position of 0 means this view sits at the very top edge of the screen
        if (location[1] == 0)
            layoutHelper.onAtScreenTop(getContext());
        else
            layoutHelper.onBelowScreenTop(getContext());

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
