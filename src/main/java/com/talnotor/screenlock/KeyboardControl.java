/*
 * Builds a lock screen number pad from a layout plus twelve buttons and keeps the entered digits
 * in a buffer, shown as dots or, while empty, as the hint text. After each digit and after OK the
 * listener gets the buffer; when it answers true the buffer is cleared, otherwise digits keep
 * adding to it. Backspace only edits the buffer, while the call and forgotten-password views just
 * forward to the listener.
 */
package com.talnotor.screenlock;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.home.R;

/**
 * 锁屏数字键盘 (layout_lock_keyboard). Every key press hands the digits entered so far to
 * OnKeyboardEvent.onInputOk; the OK key does the same with isButton set. The emergency call key
 * and the forgotten-password key (shown by showForgetFunction) go to the listener too.
 */
public class KeyboardControl implements View.OnClickListener {

	public interface OnKeyboardEvent {
		/** @return true when the password was right */
		boolean onInputOk(KeyboardControl kc, String pwd, boolean isButton);

		void onForgetPwd(KeyboardControl kc);

		void onEmergencyCall(KeyboardControl kc);
	}

	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "\u2190", "0", "OK" };

	private final View mView;
	private final TextView mInput;
	private final View mForget;
	private final StringBuilder mPwd = new StringBuilder();
	private OnKeyboardEvent mListener;
	private String mHitText = "";

	public KeyboardControl(Context context, int themeColor) {
		mView = LayoutInflater.from(context).inflate(R.layout.layout_lock_keyboard, null);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mInput = (TextView) mView.findViewById(R.id.key_input);
		LinearLayout keyboard = (LinearLayout) mView.findViewById(R.id.keyboard);
		LinearLayout row = null;
		// A new row starts at every third key, so the twelve KEYS give four rows: 1-3, 4-6, 7-9,
		// then backspace, 0 and OK.
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				keyboard.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			Button b = new Button(context);
			b.setText(KEYS[i]);
			// The tag carries the key text that onClick reads to tell the keys apart, as these
			// buttons get no id.
			b.setTag(KEYS[i]);
			b.setTextColor(Color.WHITE);
			b.setTextSize(24);
			b.setBackgroundColor(themeColor);
			b.setOnClickListener(this);
			// Width 0 with weight 1 gives the three keys of a row equal widths.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(2, 2, 2, 2);
			row.addView(b, lp);
		}
		mView.findViewById(R.id.key_call).setOnClickListener(this);
		mForget = mView.findViewById(R.id.key_pwd);
		mForget.setOnClickListener(this);
		mForget.setVisibility(View.GONE);
	}

	public View getView() {
		return mView;
	}

	public void setOnKeyBoardEvent(OnKeyboardEvent listener) {
		mListener = listener;
	}

	/** shown while nothing is entered */
	public void setHitText(String text) {
		mHitText = text;
		showInput();
	}

	/** shows the error and clears the entry */
	public void setErrorText(String text) {
		// The entry is emptied but the display keeps the error until the next key press redraws
		// it, e.g. one digit then shows one dot.
		mPwd.setLength(0);
		mInput.setText(text);
	}

	public void showForgetFunction() {
		mForget.setVisibility(View.VISIBLE);
	}

	public void hideForgetFunction() {
		mForget.setVisibility(View.GONE);
		mPwd.setLength(0);
		showInput();
	}

	private void showInput() {
		if (mPwd.length() == 0) {
			mInput.setText(mHitText);
		} else {
			// Example: three digits entered show as three dots.
			mInput.setText(TextUtils.join("", java.util.Collections.nCopies(mPwd.length(), "\u25CF")));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.key_call) {
			if (mListener != null) {
				mListener.onEmergencyCall(this);
			}
			return;
		}
		if (id == R.id.key_pwd) {
			if (mListener != null) {
				mListener.onForgetPwd(this);
			}
			return;
		}
		// Only keypad buttons get this far, and each carries its key text as tag.
		String key = (String) v.getTag();
		boolean isButton = "OK".equals(key);
		if ("\u2190".equals(key)) {
			if (mPwd.length() > 0) {
				mPwd.setLength(mPwd.length() - 1);
			}
			showInput();
			return;
		}
		// OK adds nothing; it only reports the current buffer with isButton true.
		if (!isButton) {
			mPwd.append(key);
		}
		showInput();
		// The display is refreshed before the listener runs, so an error text it sets through
		// setErrorText stays on screen.
		if (mListener != null && mListener.onInputOk(this, mPwd.toString(), isButton)) {
			mPwd.setLength(0);
		}
	}
}
