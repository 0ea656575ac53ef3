/*
 * Sets or checks the hidden-apps password as a gesture on a 3x3 dot grid. PatternView collects the
 * dots a finger passes over and, on release, hands them as a digit string to onPatternDone. With
 * no stored password, two identical drawings set a new one; otherwise the drawing must match the
 * stored one. Success returns RESULT_OK with the enable flag and closes the screen; failure
 * updates the tip text and the grid shows the drawing in red.
 */
package com.solrano.home.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏应用密码（九宫格手势）。
 * 没有密码时：画两次相同的手势设置密码；已有密码时：画出手势验证。
 * 成功时返回 RESULT_OK 和 extral_enable=true。
 */
public class HiddenAppPwdAct extends ViewPageAct {

	public static final String EXTRAL_ENABLE = "extral_enable";
	/** 手势最少的点数 */
	private static final int MIN_POINTS = 4;

	private TextView mTipView;
	/**
	 * Fixed once in initData from whether a password is stored; it decides between the set and
	 * verify flows.
	 */
	private boolean mSetMode;
	/**
	 * The first valid drawing in set mode; it is cleared on a mismatch, so the user must draw both
	 * times again.
	 */
	private String mFirstInput;

	@Override
	protected void initData() {
		mTitleBar.setText(R.string.hidden_app_pwd);
		mSetMode = TextUtils.isEmpty(mDeskSet.getHiddenAppPwd());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		mTipView = new TextView(this);
		mTipView.setTextSize(18);
		mTipView.setTextColor(mTitleColorValue);
		mTipView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mTipView.setPadding(pad, pad, pad, pad);
		root.addView(mTipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		int size = Math.min(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels) - pad * 2;
		root.addView(new PatternView(this), new LinearLayout.LayoutParams(size, size));
		mTipView.setText(mSetMode ? R.string.pwd_create_new : R.string.pwd_create_current);
		addPage(getString(mSetMode ? R.string.pwd_set_pwd : R.string.lock_input_hit), root);
	}

	/**
	 * 画完一次手势
	 * 
	 * @return false 表示输入错误，手势显示为错误状态
	 */
	private boolean onPatternDone(String pattern) {
		// Each visited dot adds one digit, so the length is the number of dots; fewer than 4 is
		// rejected in both modes.
		if (pattern.length() < MIN_POINTS) {
			mTipView.setText(R.string.pwd_length_error);
			return false;
		}
		if (mSetMode) {
			if (mFirstInput == null) {
				mFirstInput = pattern;
				mTipView.setText(R.string.pwd_create_confirm);
				return true;
			}
			if (!mFirstInput.equals(pattern)) {
				mFirstInput = null;
				mTipView.setText(R.string.lock_input_error);
				return false;
			}
			mDeskSet.setHiddenAppPwd(pattern);
			succeed();
			return true;
		}
		// Verify mode compares the drawing directly with the stored string.
		if (pattern.equals(mDeskSet.getHiddenAppPwd())) {
			succeed();
			return true;
		}
		mTipView.setText(R.string.pwd_current_error);
		return false;
	}

	private void succeed() {
		Intent data = new Intent();
		data.putExtra(EXTRAL_ENABLE, true);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 3x3 的点阵，手指经过的点按顺序组成密码（点的序号 1-9）
	 */
	private class PatternView extends View {
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Indexes 0 to 8 of the visited dots, in order and without repeats.
		 */
		private List<Integer> mPoints = new ArrayList<Integer>();
		/**
		 * -1 means no finger is down; onDraw then skips the trailing line to the finger.
		 */
		private float mTouchX = -1, mTouchY = -1;
		/**
		 * Set when onPatternDone rejects a drawing; the dots stay red until the next touch-down
		 * clears it.
		 */
		private boolean mError;

		PatternView(Context context) {
			super(context);
			mPaint.setStrokeWidth(6);
		}

		private float cx(int i) {
			// Dot centers sit at 1/6, 3/6 and 5/6 of each side. Example: index 5 is column 2, row
			// 1, so x is 5/6 of the width and y is half the height.
			return getWidth() * (i % 3 * 2 + 1) / 6f;
		}

		private float cy(int i) {
			return getHeight() * (i / 3 * 2 + 1) / 6f;
		}

		private float radius() {
			// Dots have a radius of one twelfth of the shorter side.
			return Math.min(getWidth(), getHeight()) / 12f;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			// No break here: touch-down resets the state and then also records the dot under the
			// finger, like a move.
			case MotionEvent.ACTION_DOWN:
				mPoints.clear();
				mError = false;
			case MotionEvent.ACTION_MOVE:
				mTouchX = event.getX();
				mTouchY = event.getY();
				for (int i = 0; i < 9; i++) {
					float dx = mTouchX - cx(i), dy = mTouchY - cy(i);
					// A dot is hit when the finger is within about 1.22 radii of its center,
					// because the squared distance is compared with 1.5 times the squared radius.
					if (!mPoints.contains(i) && dx * dx + dy * dy <= radius() * radius() * 1.5f) {
						mPoints.add(i);
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchX = mTouchY = -1;
				StringBuilder sb = new StringBuilder();
				for (int p : mPoints) {
					// Stored digits run from 1 to 9; for example, the top row left to right
					// followed by the center gives "1235".
					sb.append(p + 1);
				}
				// A touch that crossed no dot is ignored and not reported as a wrong password.
				if (mPoints.size() > 0) {
					mError = !onPatternDone(sb.toString());
					// Accepted drawings are cleared from the grid; rejected ones stay visible in
					// red.
					if (!mError) {
						mPoints.clear();
					}
				}
				invalidate();
				return true;
			}
			return super.onTouchEvent(event);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int active = mError ? 0xffe51400 : mThemeColor;
			mPaint.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < 9; i++) {
				mPaint.setColor(mPoints.contains(i) ? active : 0xff808080);
				canvas.drawCircle(cx(i), cy(i), radius(), mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(active);
			for (int k = 0; k < mPoints.size(); k++) {
				int p = mPoints.get(k);
				canvas.drawCircle(cx(p), cy(p), radius() / 3, mPaint);
				if (k > 0) {
					int q = mPoints.get(k - 1);
					canvas.drawLine(cx(q), cy(q), cx(p), cy(p), mPaint);
				}
			}
			// While the finger is down, a line runs from the last hit dot to the finger.
			if (mTouchX >= 0 && mPoints.size() > 0) {
				int last = mPoints.get(mPoints.size() - 1);
				canvas.drawLine(cx(last), cy(last), mTouchX, mTouchY, mPaint);
			}
		}
	}
}
