package com.talnotor.screenlock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 锁屏通知栏. Child 0 counts unread messages and child 1 missed calls (TextViews from the
 * layout); after them one TextView per application with notices, tagged with its package name.
 * An item shows only while its count is above 0.
 */
public class NotifyView extends LinearLayout {

	public NotifyView(Context context) {
		super(context);
	}

	public NotifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param type 0 unread messages, 1 missed calls
	 */
	public void updateMissCall(int type, int count) {
		View v = getChildAt(type == 0 ? 0 : 1);
		if (v instanceof TextView) {
			((TextView) v).setText(String.valueOf(count));
			v.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows count notices of the package pkg; a count of 0 or less removes its item.
	 */
	public void updateNotice(int count, String pkg) {
		if (pkg == null) {
			return;
		}
		View item = findViewWithTag(pkg);
		if (count <= 0) {
			if (item != null) {
				removeView(item);
			}
			return;
		}
		if (item == null) {
			TextView tv = new TextView(getContext());
			tv.setTag(pkg);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			tv.setPadding(pad, 0, pad, 0);
			tv.setCompoundDrawablePadding(pad / 2);
			try {
				Drawable d = getContext().getPackageManager().getApplicationIcon(pkg);
				int size = pad * 4;
				d.setBounds(0, 0, size, size);
				tv.setCompoundDrawables(d, null, null, null);
			} catch (Exception e) {
			}
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			item = tv;
		}
		((TextView) item).setText(String.valueOf(count));
	}

	/**
	 * The visible item under the point (x, y) of the window's unscrolled layout (the lock page is
	 * scrolled away when this is asked), or null.
	 */
	public View getTouchView(float x, float y) {
		int left = 0, top = 0;
		for (View p = this; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			left += p.getLeft();
			top += p.getTop();
		}
		Rect r = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			r.set(left + v.getLeft(), top + v.getTop(), left + v.getRight(), top + v.getBottom());
			if (r.contains((int) x, (int) y)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * The package of an application item, null for the message and call items.
	 */
	public String getTouchPagage(View v) {
		Object tag = v.getTag();
		return tag instanceof String ? (String) tag : null;
	}
}
