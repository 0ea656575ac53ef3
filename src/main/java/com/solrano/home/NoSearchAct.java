/*
 * Base activity for the launcher's screens. It applies the app theme and a window layout chosen by
 * the DeskSetting status-bar style. A static counter of started screens drives two events: when
 * the first screen starts, the status bar service is started or stopped and a broadcast is sent,
 * and when the last one stops, another broadcast is sent. The static fields are shared by every
 * subclass instance.
 */
package com.solrano.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.talnotor.statusbar.BarService;
import com.solrano.home.cfg.DeskSetting;

public class NoSearchAct extends Activity {

	public static int mScreenOrientation;
	protected boolean mIsApkApply;
	public static boolean mStop = false;
	protected DeskSetting mDeskSet;
	/**
	 * Counts started screens across all subclasses; onStart raises it and onStop lowers it.
	 */
	public static int mLauchActCount;
	private int mStatusBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeskSet = new DeskSetting(this);
		// A caller sees a cancel result unless a subclass sets another.
		setResult(RESULT_CANCELED);

		int theme = R.style.Theme;
		setTheme(theme);

		// Fall back to 40px when the system status bar height is not defined
		int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		if (0 == resourceId) {
			mStatusBarHeight = 40;
		} else {
			mStatusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
		}

	}

	/**
	 * Finishing first and then starting the given class makes the screen be created anew.
	 */
	protected void reFreshTheme(Class<?> activity) {
		finish();
		startActivity(new Intent(this, activity));
	}

	@Override
	public boolean onSearchRequested() {
		return true;
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mLauchActCount++;
		// Only the step from 0 to 1 calls postEnter, so moving between screens that overlap in
		// start and stop does not repeat it.
		if (mLauchActCount == 1) {
			postEnter();
		}
		if (!mIsApkApply) {
			changeNotificationStatus(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the shared stop flag is set, every screen finishes as it resumes.
		if (mStop) {
			finish();
		}
		setRequestedOrientation(mScreenOrientation);
		if (AnallApp.getInstance().mLauncher != null) {
			AnallApp.getInstance().mLauncher.startService();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLauchActCount--;
		if (mLauchActCount <= 0) {
			sendBroadcast(new Intent("com.talnotor.launcher.activity.changed"));
		}
	}

	private void postEnter() {
		startStatusBar();
		sendBroadcast(new Intent("com.talnotor.activity.launcher"));
	}

	private void startStatusBar() {
		int style = mDeskSet.getThemeStatusBar();
		// Styles 1 and 3 run BarService, and 0, 2 and 4 stop it; any other value leaves it as it
		// is.
		switch (style) {
		case 0:
		case 2:
		case 4:
			stopService(new Intent(this, BarService.class));
			break;
		case 1:
		case 3:
			startService(new Intent(this, BarService.class));
			break;
		}
	}

	protected void setContentBackColor(int color) {
		getWindow().getDecorView().setBackgroundColor(color);
	}

	protected void changeNotificationStatus(boolean isChangeDown) {
		int style = mDeskSet.getThemeStatusBar();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		setContentBackColor(mDeskSet.getThemePaper() == 0 ? Color.WHITE : 0xff000000);
		Window win = getWindow();
		// Style 0 clears fullscreen. Style 1 pads the top by the status-bar height and then falls
		// through to default to set fullscreen. Style 2 is fullscreen only when isChangeDown is
		// false. Every other style is fullscreen.
		switch (style) {
		case 0:
			win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case 1:
			win.getDecorView().setPadding(0, mStatusBarHeight, 0, 0);
		default:
			win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case 2:
			win.setFlags(!isChangeDown ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}
}
