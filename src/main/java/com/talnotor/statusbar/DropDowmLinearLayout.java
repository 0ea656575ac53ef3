package com.talnotor.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A LinearLayout that reports a selected child id.
 * WP8 list picker: closed it shows only the selected child; a tap on it opens the list, a tap on
 * a child of the open list selects it and closes the list. The change of state is posted, so
 * while a tap is being handled isOpen() still tells the state the tap was made in.
 */
public class DropDowmLinearLayout extends LinearLayout {

	private int selectedChildId;
	private boolean mOpen;

	public int getSelectedChildID() {
		return selectedChildId;
	}

	public DropDowmLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffe6e6e6);
	}

	/**
	 * Adds one row per string id; each row's view id is its string id.
	 */
	public void addChild(int[] stringIds, View.OnClickListener listener) {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		for (int id : stringIds) {
			TextView tv = new TextView(getContext());
			tv.setId(id);
			tv.setText(id);
			tv.setTextSize(18);
			tv.setPadding(pad, pad, pad, pad);
			tv.setOnClickListener(listener);
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Selects the child at index and closes the list; anim false applies it at once.
	 */
	public void show(int index, boolean anim) {
		View child = getChildAt(index);
		if (child != null) {
			selectedChildId = child.getId();
		}
		if (anim) {
			post(mCloseRunnable);
		} else {
			mCloseRunnable.run();
		}
	}

	/**
	 * A tap on the child childId: opens a closed list, or selects the child of an open one.
	 */
	public void selected(int childId) {
		if (mOpen) {
			selectedChildId = childId;
			post(mCloseRunnable);
		} else {
			post(mOpenRunnable);
		}
	}

	public boolean isOpen() {
		return mOpen;
	}

	private final Runnable mOpenRunnable = new Runnable() {
		@Override
		public void run() {
			mOpen = true;
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				v.setVisibility(VISIBLE);
				((TextView) v).setTextColor(v.getId() == selectedChildId ? 0xff000000 : 0xff535353);
			}
		}
	};

	private final Runnable mCloseRunnable = new Runnable() {
		@Override
		public void run() {
			mOpen = false;
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				v.setVisibility(v.getId() == selectedChildId ? VISIBLE : GONE);
				((TextView) v).setTextColor(0xff000000);
			}
		}
	};

}
