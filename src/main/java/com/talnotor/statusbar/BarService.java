/*
 * Keeps a launcher-drawn status strip above other apps and decides when it shows. createStatusBar
 * adds two overlay windows: a 1 px wide, full-height probe whose granted height reveals fullscreen
 * apps, and the notification strip itself. Input from the probe, the start-intent extras and the
 * launcher's broadcasts all lands in statusFlags through updateStatusFlags.
 * scheduleVisibilityUpdate then turns the current bits into a show (2) or hide (3) message, which
 * BarHandler applies to the strip. The static INSTANCE and running fields hold for the life of the
 * created service, so other code can reach it.
 */
package com.talnotor.statusbar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.app.common.utils.ViewHelper;

/**
 * Custom status bar implementation
 */
public class BarService extends Service {

	// The external interface.
	public static BarService INSTANCE;
	/**
	 * Set in onCreate and cleared in onDestroy, so callers must check INSTANCE for null before
	 * using it.
	 */
	public static boolean running;

	/**
	 * Created in the constructor with the default Handler constructor, so it runs on the looper of
	 * the thread that builds the service.
	 */
	Handler handler;
	WindowManager windowManager;
	private StatusBarView2 statusBarView;
	NotificationView notificationView;
	WindowManager.LayoutParams notificationLayoutParams;
	/**
	 * Bit set; bit 4 is read as fullscreen (the probe), bit 2 as the lock screen showing and bit 8
	 * as a launcher screen in front (both from the activity broadcasts). Bits 32, 64 and 128 follow
	 * the start extras.
	 */
	int statusFlags;

	private BroadcastReceiver actionReceiver;
	private int barHeight;
	private Context context;

	public BarService() {
		handler = new BarHandler(this);
		actionReceiver = new ActionReceiver(this);
	}

	/**
	 * Replaces the bits of the status flags selected by mask with those of
	 * flags.
	 */
	private void updateStatusFlags(int flags, int mask) {
		// Example: statusFlags 0x6C, flags 0 and mask 8 give 0x64. Only the single-bit masks 4, 2
		// and 8 refresh the strip's mode, passing whether bit 4 or bit 2 is set and then bit 2
		// alone; bits 32, 64 and 128 act only through the visibility rules.
		statusFlags = (statusFlags & ~mask) | (flags & mask);
		if (notificationView != null
				&& (mask == 4 || mask == 2 || mask == 8)) {
			boolean fullscreen = (statusFlags & 4) == 4;
			boolean landScape = (statusFlags & 2) == 2;
			notificationView.updateMode(fullscreen || landScape, landScape);
		}
	}

	public void addNotification(Drawable drawable, String packageName) {
		// Null drawables are dropped, as are calls made while the strip view does not exist.
		if (drawable != null && notificationView != null)
			notificationView.addNotificationIcon(drawable, packageName);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		running = true;
		INSTANCE = this;

		// getIdentifier returns 0 when the platform has no status_bar_height dimension; then 40,
		// converted by ViewHelper, is used instead.
		int id = Resources.getSystem().getIdentifier("status_bar_height",
				"dimen", "android");
		if (id == 0) {
			barHeight = Math.round(ViewHelper
					.getDimension(this, 40));
		} else {
			barHeight = Resources.getSystem().getDimensionPixelSize(id);
		}
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.talnotor.launcher.statusbar.hide");
		intentfilter.addAction("com.talnotor.launcher.statusbar.show");
		intentfilter.addAction("com.talnotor.launcher.statusbar.adjust");
		intentfilter.addAction("com.talnotor.launcher.settings.changed");
		intentfilter.addAction("com.talnotor.launcher.activity.changed");
		intentfilter.addAction("com.talnotor.activity.launcher");
		registerReceiver(actionReceiver, intentfilter);

		createStatusBar();
		// Bit 64 starts set, so the theme rule holds until a ThemeStatusBar extra other than 1
		// clears it.
		updateStatusFlags(64, 64);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleStartIntent(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleStartIntent(intent, startId);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A null intent changes nothing, and an intent without any of the three extras schedules no
	 * update.
	 */
	private void handleStartIntent(Intent intent, int startId) {
		boolean invalidate = false;
		if (intent != null) {
			// lock the bar instead of hiding it
			if (intent.hasExtra("LockStatusBar")) {
				// LockStatusBar true sets bit 32, which together with bit 2 makes the strip
				// visible.
				invalidate = true;
				boolean lock = intent.getBooleanExtra("LockStatusBar",
						true);
				updateStatusFlags(lock ? 32 : 0,
						32);
			}
			if (intent.hasExtra("ThemeStatusBar")) {
				invalidate = true;
				int theme = intent.getIntExtra("ThemeStatusBar", 0);
				// ThemeStatusBar 1 sets both bit 64 and bit 4 (the fullscreen bit), and any other
				// value clears both; the probe's next check rewrites bit 4.
				updateStatusFlags(theme == 1 ? 64 : 0,
						64);
				updateStatusFlags(theme == 1 ? 4 : 0,
						4);
			}
			if (intent.hasExtra("StatusDisplayRange")) {
				invalidate = true;
				boolean big = intent.getBooleanExtra(
						"StatusDisplayRange", false);
				// StatusDisplayRange true sets bit 128, which lets the strip show over a launcher
				// screen (bits 128, 64 and 8) when the app is not fullscreen.
				updateStatusFlags(big ? 128 : 0,
						128);
			}
			if (invalidate) {
				// Replacing any pending message 4 folds several start intents within 250 ms into
				// one visibility update.
				if (handler.hasMessages(4)) {
					handler.removeMessages(4);
				}
				handler.sendEmptyMessageDelayed(4, 250);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		INSTANCE = null;
		// Unregister from broadcast.
		unregisterReceiver(actionReceiver);
		// Both overlay windows are taken out of the WindowManager here. Clearing the fields turns
		// any handler message still pending into a no-op, since the handler null-checks the view.
		if (statusBarView != null) {
			windowManager.removeView(statusBarView);
			statusBarView = null;
		}
		if(notificationView!=null){
			notificationView.setVisibility(View.GONE);
			windowManager.removeView(notificationView);
			notificationView = null;
		}
	}

	final void scheduleVisibilityUpdate(boolean fast) {
		updateStatusFlags(0, 256);
		// Visible when: bits 4 and 64 are set and no lock screen; or bits 32 and 2 are set; or bits
		// 128, 64 and 8 are set and not fullscreen. Example: 0x44 gives message 2.
		int jumpin1 = (statusFlags & 0x44) == 0x44 && (statusFlags & 2) == 0 ? 1
				: 0;
		int jumpin2 = (statusFlags & 0x22) == 0x22 ? 1
				: 0;
		int jumpin3 = (statusFlags & 0xc8) == 0xc8 && (statusFlags & 4) == 0 ? 1
				: 0;
		// Example: 0xC8 fails the first two tests but passes the third, giving message 2; 0x40
		// passes none and gives message 3.
		int visible = jumpin1 | jumpin2 | jumpin3;
		// Pending show and hide messages are dropped, so only this latest decision is applied.
		if (handler.hasMessages(2)) {
			handler.removeMessages(2);
		}
		if (handler.hasMessages(3)) {
			handler.removeMessages(3);
		}
		int message = visible != 0 ? 2
				: 3;
		// With fast set the message waits 250 ms, otherwise it is sent at once. Broadcasts and the
		// probe pass true, while the debounced message 4 passes false.
		handler.sendEmptyMessageDelayed(message, fast ? 250 : 0);
	}

	private void createStatusBar() {
		Log.d("BarService", "createStatusbar()");
		// The WindowManager is fetched once and kept, both for onDestroy and for the probe's
		// display metrics.
		if (windowManager == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}

		WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
		// From API 26 apps can no longer use the system overlay types, so TYPE_APPLICATION_OVERLAY
		// is used there; the strip below makes the same choice.
		windowManagerParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		windowManagerParams.gravity = Gravity.TOP | Gravity.RIGHT;
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// One pixel wide and MATCH_PARENT high: only the height the window manager grants matters,
		// and StatusBarView2 compares it with the real display height.
		windowManagerParams.width = 1;
		windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowManagerParams.format = PixelFormat.TRANSPARENT;

		statusBarView = new StatusBarView2(this, context);
		windowManager.addView(statusBarView, windowManagerParams);

		// An existing strip view is reused, but the layout parameters are rebuilt on each call
		// using the barHeight measured in onCreate.
		if (notificationView == null) {
			notificationView = new NotificationView(context);
			int padding = Math.round(ViewHelper.getDimension(this, 12));
			notificationView.setPadding(padding, 0, padding, 0);
		}
		notificationLayoutParams = new WindowManager.LayoutParams();
		notificationLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		notificationLayoutParams.height = barHeight;
		notificationLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		notificationLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		notificationLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_DITHER
				| WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		notificationLayoutParams.format = PixelFormat.TRANSPARENT;
		windowManager.addView(notificationView, notificationLayoutParams);
	}


	/**
	 * Messages 2 show and 3 hide the bar; 4 decides the visibility again after the start extras
	 * changed.
	 */
	static class BarHandler extends Handler {
		private final BarService service;

		BarHandler(BarService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			// The view is read when the message runs, so messages handled after onDestroy find
			// null and do nothing.
			NotificationView view = service.notificationView;
			switch (msg.what) {
			case 2:
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				break;
			case 4:
				service.scheduleVisibilityUpdate(false);
				break;
			}
		}
	}

	/**
	 * The launcher's broadcasts. act_extra 1 comes from the lock screen (bit 2), without it from a
	 * launcher screen (bit 8).
	 */
	static class ActionReceiver extends BroadcastReceiver {
		private final BarService service;

		ActionReceiver(BarService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Computed for every action but used only by the two activity actions; any act_extra
			// other than 1, including none, selects bit 8.
			int bit = intent.getIntExtra("act_extra", 0) == 1 ? 2 : 8;
			if ("com.talnotor.launcher.statusbar.show".equals(action)) {
				// Show and hide post straight to the handler and skip the flag rules until the
				// next scheduleVisibilityUpdate decides again.
				service.handler.sendEmptyMessage(2);
			} else if ("com.talnotor.launcher.statusbar.hide".equals(action)) {
				service.handler.sendEmptyMessage(3);
			} else if ("com.talnotor.launcher.statusbar.adjust".equals(action)) {
				service.scheduleVisibilityUpdate(true);
			} else if ("com.talnotor.launcher.settings.changed".equals(action)) {
				// A settings change does not refresh a hidden strip.
				if (service.notificationView != null
						&& service.notificationView.getVisibility() == View.VISIBLE) {
					service.notificationView.refreshView();
				}
			} else if ("com.talnotor.activity.launcher".equals(action)) {
				// activity.launcher sets the chosen bit and activity.changed clears it, each
				// followed by a delayed visibility update.
				service.updateStatusFlags(bit, bit);
				service.scheduleVisibilityUpdate(true);
			} else if ("com.talnotor.launcher.activity.changed".equals(action)) {
				service.updateStatusFlags(0, bit);
				service.scheduleVisibilityUpdate(true);
			}
		}
	}

	/**
	 * The 1 px probe window. It is laid out below a shown system status bar, so its height reaches
	 * the whole screen only while the app in front is fullscreen (bit 4).
	 */
	static class StatusBarView2 extends View {
		private final BarService service;

		StatusBarView2(BarService service, Context context) {
			super(context);
			this.service = service;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			check(h);
		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// getHeight() still returns the size from the last layout; any new size arrives later
			// through onSizeChanged.
			check(getHeight());
		}

		private void check(int h) {
			// A height of 0 comes before the first layout and is ignored, so it cannot clear bit
			// 4.
			if (h <= 0) {
				return;
			}
			DisplayMetrics dm = new DisplayMetrics();
			// getRealMetrics reports the full physical height, so only a probe stretching that far
			// sets bit 4; e.g. 2340 against 2400 real pixels clears it.
			service.windowManager.getDefaultDisplay().getRealMetrics(dm);
			service.updateStatusFlags(h >= dm.heightPixels ? 4 : 0, 4);
			service.scheduleVisibilityUpdate(true);
		}
	}
}
