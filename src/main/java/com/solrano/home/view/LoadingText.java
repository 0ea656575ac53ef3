/*
 * Displays a white label followed by a dot string. Once startAnimation runs, the dot string cycles
 * every 500 ms through six entries of one to six dots. A Handler posts message 0 to itself after
 * each update, and stopAnimation removes the pending message and nulls the handler so the chain
 * ends.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.home.R;

public class LoadingText extends LinearLayout{
	
	private TextView tv1 = null;
	private TextView tv2 = null;
	private Context mContext = null;
	/**
	 * Each entry is padded to six characters, so the row keeps its width as dots are added.
	 */
	private String[] points = new String[]{".     ", "..    ", "...   ", "....  ", "..... ", "......"};
	private int position = 0;
	
	public LoadingText(Context context) {
		this(context,null);
	}

	public LoadingText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		tv1 = new TextView(mContext);
		tv2 = new TextView(mContext);
		setOrientation(HORIZONTAL);     
		setGravity(Gravity.CENTER);
		addView(tv1, new LayoutParams(
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(tv2, new LayoutParams(
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv1.setTextSize(16);
		tv1.setTextColor(Color.parseColor("#ffffff"));
		tv2.setTextSize(16);
		tv2.setTextColor(Color.parseColor("#ffffff"));
		tv1.setText("      " + mContext.getString(R.string.init_list_loading_text));
		tv2.setText(points[0]);
	}
	
	Handler handler;

	public void startAnimation(){
		
		// Clearing any earlier handler first keeps two update chains from running at once.
		stopAnimation();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					tv2.setText(points[getNextPosition()]);
					// The reschedule depends on the field, so the chain ends once stopAnimation
					// has set it to null.
					if (handler != null){
						handler.sendEmptyMessageDelayed(0, 500);	
					}
					break;
				}
			}
		};
		handler.sendEmptyMessage(0);
	}
	
	public void stopAnimation(){
		if (handler != null){
			handler.removeMessages(0);
		}
		handler = null;
	}
	
	public void setText(String text,int color){
		// Null or empty text leaves both the label and the colors unchanged.
		if(text != null && text.length() != 0){
			tv1.setText("      " + text);
			tv1.setTextColor(color);
			tv2.setTextColor(color);
		}
	}
	
	/**
	 * Advances 0, 1 … 5 and wraps back to 0; the constructor already shows index 0, so the first
	 * tick shows two dots.
	 */
	private int getNextPosition(){
		position++;
		if(position >= points.length){
			position = 0;
		}
		return position;
	}
}
