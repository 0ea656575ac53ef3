/*
 * A vertical ScrollView with the same touch handling: down and move return false without calling
 * super, so they do not drag-scroll, up and cancel perform a click and report handled, and other
 * actions go to ScrollView.
 */
package com.solrano.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UnScrollView extends android.widget.ScrollView {
	public UnScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnScrollView(Context context) {
		super(context);
	}
	@Override  
	public boolean onTouchEvent(MotionEvent ev) {  
		boolean ret = true;  
	  
	    // getAction() keeps the pointer-index bits, so multi-touch actions such as secondary
	    // pointer down match no case and reach the default branch.
	    switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ret = false; 
			break;
		case MotionEvent.ACTION_UP:  
		case MotionEvent.ACTION_CANCEL:
			performClick();
		    ret = true;  
		    break;  
		case MotionEvent.ACTION_MOVE: 
		    ret = false;  
		    break;  
		default:
		    ret = super.onTouchEvent(ev);  
		    break;  
	    }  
	    return ret;  
	} 

}
