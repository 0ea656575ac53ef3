/*
 * Acts as a drop-down chooser built from a vertical stack of text rows. When collapsed, only the
 * selected row is visible; clicking it expands every row. Clicking a row while expanded stores its
 * index, collapses to it and notifies the listener, with each row's view ID equal to its item
 * index. Each expansion posts a runnable that finds the nearest enclosing ScrollView and scrolls
 * it so the last row reaches its top edge.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;

public class MutiChooseView extends LinearLayout {

	/**
	 * isOpen and mSelect are shared by the click listener and changeItemsVisible, and together
	 * decide which rows show.
	 */
	private boolean isOpen;
	private int mSelect;
	private AdapterView.OnItemSelectedListener mItemSelectListener;
	private DeskSetting mDeskSet;
	public MutiChooseView(Context context) {
		this(context, null);
	}

	public MutiChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		
		mDeskSet = new DeskSetting(context);
		isOpen = false;
		mSelect = 0;
	}

	public void setItems(String[] items, int select) {
		removeAllViews();
		if (items == null || items.length == 0)
			return;
		
		// An out-of-range selection falls back to the first row.
		if (select < 0 || select >= items.length)
			select = 0;
		int pad = (int) ViewHelper.getDimension(getContext(), 10f);
		for (int i = 0; i < items.length; i++) {
			addView(createItem(items[i], i, pad));
		}
		changeItemsVisible(isOpen, select);
	}
	
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l){
		this.mItemSelectListener = l;
	}

	private TextView createItem(String item, int id, int pad) {
		TextView item_tv = new TextView(getContext());
		item_tv.setPadding(pad, pad, pad, pad);
		item_tv.setOnClickListener(mClick);
		item_tv.setTextColor(Color.BLACK);
		item_tv.setTextSize(13);
		item_tv.setText(item);
		// The ID is the item's position, which the click listener reads back as the new selection.
		item_tv.setId(id);
		return item_tv;
	}

	private OnClickListener mClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While collapsed, only the selected row can receive the click. It is tinted after
			// changeItemsVisible has reset every row to black.
			if (isOpen == false) {
				changeItemsVisible(true, mSelect);
				((TextView) v).setTextColor(mDeskSet.getThemeColor());
			} else {
				mSelect = v.getId();
				changeItemsVisible(false, mSelect);
				if(mItemSelectListener != null){
					// The listener receives a null parent and this view's own ID in the id
					// argument.
					mItemSelectListener.onItemSelected(null, v, mSelect, getId());
				}
			}
		}
	};
	

	private void changeItemsVisible(boolean isVisible,int select) {
		isOpen = isVisible;
		int visible = isVisible ? View.VISIBLE : View.GONE;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// The selected row stays visible whether the list is open or closed.
			if (i != select){
				view.setVisibility(visible);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			// Opening resets every row to black, which clears the theme tint from an earlier open.
			if (isOpen){
				((TextView) view).setTextColor(Color.BLACK);
			}
		}
		// The enclosing ScrollView scrolls to the last row 200 ms later, once the rows are laid
		// out.
		if(count > 0 && isOpen){
			int[] leftTop = new int[2];
			getChildAt(count - 1).getLocationOnScreen(leftTop);
			ScrollRunnable run = new ScrollRunnable();
			run.setScrollY(leftTop[1]);
			postDelayed(run, 200);
		}

		if (isOpen){
			setBackgroundResource(R.drawable.item_selected);
		}else{
			setBackgroundColor(getResources().getColor(R.color.darker_gray));
		}
	}
	
	/**
	 * Run on the UI thread after a delay so the rows have positions on screen before the scroll
	 * offset is measured.
	 */
	class ScrollRunnable implements Runnable{
		private int mScrollY;
		public void setScrollY(int y){
			mScrollY = y;
		}
		@Override
		public void run() {
			ViewParent parent;
			View parentView = MutiChooseView.this;
			// Climbs the parent chain until it meets a ScrollView or a parent that is not a View,
			// such as the window root.
			while((parent = parentView.getParent())!=null){
				if (parent instanceof ScrollView){
					ScrollView sv = (ScrollView) parent;
					int count = getChildCount();
					if (count > 0) {
						int[] svTop = new int[2];
						int[] rowTop = new int[2];
						sv.getLocationOnScreen(svTop);
						getChildAt(count - 1).getLocationOnScreen(rowTop);
						// For example, with the ScrollView top at screen y 100, the last row top
						// at 700 and a current scroll of 50, this scrolls to 650 so the row sits
						// at the top edge.
						sv.scrollTo(0, sv.getScrollY() + rowTop[1] - svTop[1]);
					}
					break;
				}
				if (!(parent instanceof View)){
					break;
				}
				parentView = (View)parent;
			}
		}
		
	}
}
