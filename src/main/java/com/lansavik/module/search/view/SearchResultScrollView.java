/*
 * A scroll view that catches any exception thrown while handling a touch and reports the event as
 * not handled, so the exception does not reach the app.
 */
package com.lansavik.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SearchResultScrollView extends ScrollView {

    public SearchResultScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // On failure, false means the event is neither intercepted here nor consumed in
            // onTouchEvent, so it goes on through the normal dispatch path.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
