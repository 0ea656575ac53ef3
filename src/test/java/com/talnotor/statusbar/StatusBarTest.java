package com.talnotor.statusbar;

import static com.solrano.home.setting.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.setting.TestSupport;
import com.solrano.home.setting.view.SeekButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * The WP8 status bar: BarService's overlay with the launcher's start extras and broadcasts,
 * NotificationService turning notifications into bar icons, popups and counts, and the
 * StatusBarSettingsAct choices.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

	private static final String PKG = "com.solrano.home";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestSupport.setStatic(AppListen.class, "INSTANCE", null);
		TestSupport.setStatic(NotificationService.class, "mInit", false);
	}

	/** Starts BarService as AnallLauncher.onSharedPreferenceChanged does. */
	private ServiceController<BarService> startBar(Intent extras) {
		ServiceController<BarService> c = Robolectric.buildService(BarService.class, extras).create()
				.startCommand(0, 1);
		idle(1000);
		return c;
	}

	private static boolean inWindow(View v) {
		return WindowManagerGlobal.getInstance().getWindowViews().contains(v);
	}

	private static View window(int childId) {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(childId) != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void barOverlayFollowsLauncherExtrasAndBroadcasts() {
		ServiceController<BarService> c = startBar(new Intent(app, BarService.class).putExtra("ThemeStatusBar", 1));
		NotificationView bar = c.get().notificationView;
		assertTrue(inWindow(bar));
		assertEquals(View.VISIBLE, bar.getVisibility());

		app.sendBroadcast(new Intent("com.talnotor.launcher.statusbar.hide"));
		idle(100);
		assertEquals(View.GONE, bar.getVisibility());
		app.sendBroadcast(new Intent("com.talnotor.launcher.statusbar.show"));
		idle(100);
		assertEquals(View.VISIBLE, bar.getVisibility());

		c.destroy();
		assertFalse(inWindow(bar));
		assertNull(BarService.INSTANCE);
	}

	@Test
	public void lockScreenHidesTheBarUnlessLockStatusBarIsOn() {
		ServiceController<BarService> c = startBar(new Intent(app, BarService.class).putExtra("ThemeStatusBar", 1));
		NotificationView bar = c.get().notificationView;
		// WPLockAct.onLockShow
		app.sendBroadcast(new Intent("com.talnotor.activity.launcher").putExtra("act_extra", 1));
		idle(1000);
		assertEquals(View.GONE, bar.getVisibility());
		c.withIntent(new Intent(app, BarService.class).putExtra("LockStatusBar", true)).startCommand(0, 2);
		idle(1000);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// WPLockAct.onLockHide
		app.sendBroadcast(new Intent("com.talnotor.launcher.activity.changed").putExtra("act_extra", 1));
		c.withIntent(new Intent(app, BarService.class).putExtra("ThemeStatusBar", 0)).startCommand(0, 3);
		idle(1000);
		assertEquals(View.GONE, bar.getVisibility());
	}

	private static AccessibilityEvent notification(String pkg, String ticker, PendingIntent pi) {
		Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "mail")
				.setSmallIcon(R.drawable.ic_cell_default).setTicker(ticker).setContentIntent(pi).build();
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		e.setPackageName(pkg);
		e.setParcelableData(n);
		return e;
	}

	@Test
	public void notificationsOfListenedAppsBecomeIconPopupAndCount() {
		new DeskSetting(app).setThemeStatusBar(1);
		new DeskSetting(app).setStatusTTime(5);
		AppListen listen = AppListen.getInstance(app);
		listen.update(PKG, 1 | 2 | 4);
		listen.store();
		final int[] told = new int[2];
		listen.addNoticeListener((count, pkg, type) -> {
			told[0] = count;
			told[1] = type;
		}, PKG);
		ServiceController<BarService> bar = startBar(new Intent(app, BarService.class).putExtra("ThemeStatusBar", 1));

		// the system binds the accessibility service and hands it the notification events
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		service.onServiceConnected();
		assertTrue(NotificationService.isLaunching());
		PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW),
				PendingIntent.FLAG_IMMUTABLE);
		service.onAccessibilityEvent(notification(PKG, "New mail from Ann", pi));

		assertEquals(1, told[0]);
		assertEquals(7, told[1]);
		assertNotNull(bar.get().notificationView.findViewWithTag(PKG));
		View pop = window(android.R.id.text2);
		assertNotNull(pop);
		assertEquals("New mail from Ann", ((TextView) pop.findViewById(android.R.id.text2)).getText().toString());
		assertEquals(app.getString(R.string.app_name), ((TextView) pop.findViewById(android.R.id.text1)).getText().toString());

		// the popup goes after the toast time; a tap on a later one sends its intent
		idle(5500);
		assertFalse(inWindow(pop));
		service.onAccessibilityEvent(notification(PKG, "Second", pi));
		pop = window(android.R.id.text2);
		pop.performClick();
		idle(100);
		assertFalse(inWindow(pop));
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(2, told[0]);
	}

	@Test
	public void unlistenedAppsAndSystemBarStyleShowNothing() {
		ServiceController<BarService> bar = startBar(new Intent(app, BarService.class).putExtra("ThemeStatusBar", 1));
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		service.onServiceConnected();
		// not listened to: not even counted
		final int[] told = new int[1];
		AppListen.getInstance(app).addNoticeListener((count, pkg, type) -> told[0]++, null);
		service.onAccessibilityEvent(notification(PKG, "ignored", null));
		assertEquals(0, told[0]);
		// listened to, but the system status bar style only counts
		AppListen.getInstance(app).update(PKG, 2 | 4);
		new DeskSetting(app).setThemeStatusBar(0);
		service.onAccessibilityEvent(notification(PKG, "counted", null));
		assertEquals(1, told[0]);
		assertNull(bar.get().notificationView.findViewWithTag(PKG));
		assertNull(window(android.R.id.text2));
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the drop-down of the row titled titleId and picks the entry itemId. */
	private static void choose(View root, int titleId, int itemId) {
		ViewGroup row = (ViewGroup) root.findViewById(titleId);
		DropDowmLinearLayout drop = (DropDowmLinearLayout) row.getChildAt(1);
		for (int i = 0; i < drop.getChildCount(); i++) {
			if (drop.getChildAt(i).getVisibility() == View.VISIBLE) {
				drop.getChildAt(i).performClick();
				break;
			}
		}
		idle(100);
		assertTrue(drop.isOpen());
		drop.findViewById(itemId).performClick();
		idle(100);
		assertFalse(drop.isOpen());
	}

	@Test
	public void listenedAppsCloseWhenThePasswordIsNotConfirmed() {
		new DeskSetting(app).setHiddenAppPwd("1234");
		StatusBarListen act = Robolectric.buildActivity(StatusBarListen.class).setup().get();
		Intent pwd = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(com.solrano.home.setting.HiddenAppPwdAct.class.getName(), pwd.getComponent().getClassName());
		// Back on the password screen
		shadowOf(act).receiveResult(pwd, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(act.isFinishing());
	}

	/** One observer leaving does not stop the sources of the observer left. */
	@Test
	public void detectorKeepsTellingTheObserverLeft() {
		NotificationDetector detector = new NotificationDetector(app);
		List<Object> told = new ArrayList<Object>();
		Observer gone = (o, arg) -> { };
		detector.addObserver(gone);
		detector.addObserver((o, arg) -> told.add(arg));
		detector.deleteObserver(gone);
		told.clear();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
		idle(0);
		assertFalse(told.isEmpty());
	}

	@Test
	public void settingsScreenStoresChoicesAndStartsOrStopsTheBar() {
		DeskSetting desk = new DeskSetting(app);
		StatusBarSettingsAct act = Robolectric.buildActivity(StatusBarSettingsAct.class,
				new Intent(app, StatusBarSettingsAct.class)).setup().get();
		View root = act.getWindow().getDecorView();
		View hold = root.findViewById(R.string.status_bar_hold_time);
		assertEquals(View.GONE, hold.getVisibility());

		choose(root, R.string.set_status_bar, R.string.wp8_status_bar);
		assertEquals(1, desk.getThemeStatusBar());
		assertEquals(BarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, hold.getVisibility());

		choose(root, R.string.status_bar_hold_time, R.string.always_show);
		assertEquals(-1, desk.getStatusHoldTime());
		choose(root, R.string.notification_toast_time, R.string.ten_second);
		assertEquals(10, desk.getStatusTTime());
		assertEquals(-1, desk.getStatusHoldTime());

		View battery = root.findViewById(R.string.status_bar_battey_percentage);
		SeekButton sb = (SeekButton) battery.findViewById(200);
		idle(100);
		tap(sb);
		assertTrue(desk.getStatusBattey());
		assertEquals(app.getString(R.string.open),
				((TextView) battery.findViewById(R.id.set_item_about)).getText().toString());

		// hidden with the WP8 drag bar keeps the service, with the system one stops it
		choose(root, R.string.set_status_bar, R.string.hide_status_bar);
		choose(root, R.string.status_bar_drag, R.string.drag_wp8_bar);
		assertEquals(3, desk.getThemeStatusBar());
		choose(root, R.string.status_bar_drag, R.string.drag_system_bar);
		assertEquals(2, desk.getThemeStatusBar());
		assertEquals(BarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.GONE, hold.getVisibility());
	}
}
