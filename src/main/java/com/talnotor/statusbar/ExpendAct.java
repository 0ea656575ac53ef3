/*
 * A transparent, animation-free activity that stays up briefly and then closes, telling the status
 * strip to recheck its visibility as it goes. Its flags field tracks resumes and pauses and so
 * decides what regained window focus does. dismiss can be reached from a touch, from hideRunnable
 * 280 ms after resume, or from focus. It cancels the pending hide and broadcasts the adjust
 * action, on which BarService schedules a visibility update, before finishing.
 */
package com.talnotor.statusbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ExpendAct extends Activity {

	View decorView;
	int flags;
	Runnable hideRunnable = new DismissRunnable(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(new FrameLayout(this));
		decorView = getWindow().getDecorView();
		flags = 0;
	}

	@Override
	public void setTheme(int resid) {
		// Whatever theme is requested, Theme_Translucent_NoTitleBar is applied.
		super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onStart() {
		// Turn off the entrance/exit animations for the activity.
		overridePendingTransition(0, 0);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Schedule the automatic hide.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		decorView.postDelayed(hideRunnable, 280);
		flags |= 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 0xFFFFFFFE sets every bit except bit 1, so bit 2 records that a pause happened and focus
		// regained afterwards dismisses at once.
		flags |= 0xFFFFFFFE;
	}

	private void sendAdjustBroadcast() {
		decorView.removeCallbacks(hideRunnable);
		Intent ii = new Intent("com.talnotor.launcher.statusbar.adjust");
		sendBroadcast(ii);
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		if (focus) {
			if ((flags & 2) != 0) {
				dismiss();
			} else if ((flags & 1) != 0) {
				scheduleFinish();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		dismiss();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		sendAdjustBroadcast();
	}

	private void scheduleFinish() {
		// FinishRunnable only finishes, without the adjust broadcast; it runs on first focus when
		// no pause has occurred.
		decorView.postDelayed(new FinishRunnable(this), 800);
	}

	void dismiss() {
		sendAdjustBroadcast();
		finish();
	}

	/** Dismisses the activity and tells the status bar to adjust. */
	static class DismissRunnable implements Runnable {
		private final ExpendAct act;

		DismissRunnable(ExpendAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			act.dismiss();
		}
	}

	/** Finishes the activity. */
	static class FinishRunnable implements Runnable {
		private final ExpendAct act;

		FinishRunnable(ExpendAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			act.finish();
		}
	}
}
