package com.talnotor.screenlock;

import static com.solrano.home.setting.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.setting.PwdSetAct;
import com.solrano.home.setting.TestSupport;
import com.solrano.home.util.LockSoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen as the program runs it: LockScreenService locks on screen-off, WPLockAct shows
 * its overlay and is unlocked by a swipe or by the PIN set in PwdSetAct.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private static final String UNLOCK = LockScreenService.ACTION_SCREEN_UNLOCK;

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the program's singletons keep the context of the process they were made in
		TestSupport.setStatic(LockSoundManager.class, "mLockSoundManager", null);
		TestSupport.setStatic(com.solrano.home.receiver.LauncherNotificationManager.class, "sInstance", null);
	}

	/** Starts the service as AnallLauncher.changeLockService does. */
	private void startLockService() {
		Robolectric.buildService(LockScreenService.class, new Intent(app, LockScreenService.class))
				.create().startCommand(0, 1);
	}

	/** The intent LockScreenService started WPLockAct with, or null. */
	private Intent nextLockIntent() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && WPLockAct.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	private ActivityController<WPLockAct> showLock(Intent intent) {
		ActivityController<WPLockAct> c = Robolectric.buildActivity(WPLockAct.class, intent).setup();
		idle(200);
		return c;
	}

	/** The lock page of the overlay window WPLockAct added. */
	private static ViewGroup lockLayout() {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			View l = v.findViewById(R.id.main);
			if (l instanceof LockLayout && l.isShown()) {
				return (ViewGroup) l;
			}
		}
		return null;
	}

	private int unlockBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (UNLOCK.equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	private static void drag(View v, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private static void type(ViewGroup keypad, String digits) {
		for (char c : digits.toCharArray()) {
			keypad.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	@Test
	public void screenOffStartsLockScreen() {
		startLockService();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(100);
		Intent lock = nextLockIntent();
		assertNotNull(lock);
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void delayedLockIsCancelledByScreenOnAndCallsUnlockThenRelock() {
		// 延迟锁屏: the launcher forwards the "lockeygap" setting as LOCK_MODE_CHANGE
		startLockService();
		app.sendBroadcast(new Intent("com.talnotor.screen.LOCK_MODE_CHANGE").putExtra("value", true));
		idle(10);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(1000);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(5000);
		assertNull(nextLockIntent());

		// locked; a ringing call unlocks it and the end of the answered call locks again
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(3500);
		Intent lock = nextLockIntent();
		assertNotNull(lock);
		showLock(lock);
		assertNotNull(lockLayout());
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		idle(10);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle(1000);
		assertEquals(1, unlockBroadcasts());
		assertNull(lockLayout());
		nextLockIntent();
		// the call is answered
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		idle(1000);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		idle(1000);
		assertNotNull(nextLockIntent());
	}

	@Test
	public void swipeUpUnlocks() {
		WPLockAct act = showLock(new Intent(app, WPLockAct.class)).get();
		ViewGroup lock = lockLayout();
		assertNotNull(lock);
		int h = lock.getHeight();
		assertTrue(h > 0);
		// a short pull springs back
		drag(lock, 50, h - 20, h - 60);
		idle(3000);
		assertEquals(0, unlockBroadcasts());
		assertNotNull(lockLayout());
		// a pull over most of the screen unlocks
		drag(lock, 50, h - 10, 10);
		idle(2000);
		assertEquals(1, unlockBroadcasts());
		assertNull(lockLayout());
		assertFalse(act.isFinishing());
	}

	@Test
	public void pinSetInSettingsGuardsTheLockScreen() {
		// the PIN is set as the user sets it: typed twice in PwdSetAct
		PwdSetAct set = Robolectric.buildActivity(PwdSetAct.class, new Intent(app, PwdSetAct.class)).setup().get();
		List<View> edits = views(set.getWindow().getDecorView(), EditText.class);
		((EditText) edits.get(0)).setText("2580");
		((EditText) edits.get(1)).setText("2580");
		for (View b : views(set.getWindow().getDecorView(), Button.class)) {
			if (app.getString(R.string.ok).contentEquals(((Button) b).getText())) {
				b.performClick();
			}
		}
		assertTrue(set.isFinishing());

		showLock(new Intent(app, WPLockAct.class));
		ViewGroup lock = lockLayout();
		assertEquals(2, lock.getChildCount());
		ViewGroup keypad = (ViewGroup) lock.getChildAt(1);
		TextView input = (TextView) keypad.findViewById(R.id.key_input);

		type(keypad, "2581");
		idle(1000);
		assertEquals(app.getString(R.string.lock_input_error), input.getText().toString());
		assertEquals(0, unlockBroadcasts());

		type(keypad, "2580");
		idle(1000);
		assertEquals(1, unlockBroadcasts());
		assertNull(lockLayout());
	}

	@Test
	public void sixWrongPinsOfferTheForgottenPinPanel() {
		new com.talnotor.screenlock.provider.LockSetting(app).setPwd("2580");
		new com.talnotor.screenlock.provider.LockSetting(app).setPwdEmail("ab***@mail.example");
		showLock(new Intent(app, WPLockAct.class));
		ViewGroup keypad = (ViewGroup) lockLayout().getChildAt(1);
		View forget = keypad.findViewById(R.id.key_pwd);
		for (int i = 0; i < 5; i++) {
			type(keypad, "1111");
		}
		assertEquals(View.GONE, forget.getVisibility());
		type(keypad, "1111");
		assertEquals(View.VISIBLE, forget.getVisibility());
		forget.performClick();
		View mail = null;
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(R.id.btn1) != null) {
				mail = v.findViewById(R.id.btn1);
			}
		}
		assertNotNull(mail);
		mail.performClick();
		TextView msg = (TextView) ((View) mail.getParent().getParent()).getRootView().findViewById(R.id.pop_msg);
		assertTrue(msg.getText().toString().contains("ab***@mail.example"));
		assertEquals(0, unlockBroadcasts());
	}

	@Test
	public void pinIsTurnedOffOnlyWithTheCurrentPin() {
		new com.talnotor.screenlock.provider.LockSetting(app).setPwd("2580");
		com.solrano.home.setting.LockPwdAct act = Robolectric.buildActivity(com.solrano.home.setting.LockPwdAct.class,
				new Intent(app, com.solrano.home.setting.LockPwdAct.class)).setup().get();
		View seek = act.findViewById(R.id.set_item_btn);
		for (String pin : new String[] { "1111", "2580" }) {
			long t = SystemClock.uptimeMillis();
			seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.edit_text)).setText(pin);
			d.findViewById(R.id.confirm_btn_text).performClick();
			idle(100);
			if (pin.equals("1111")) {
				assertEquals("2580", new com.talnotor.screenlock.provider.LockSetting(app).getPwd());
			}
		}
		assertEquals("", new com.talnotor.screenlock.provider.LockSetting(app).getPwd());
		assertEquals(View.GONE, act.findViewById(R.id.btn_pwd_modify).getVisibility());
		showLock(new Intent(app, WPLockAct.class));
		assertEquals(1, lockLayout().getChildCount());
	}

	@Test
	public void chosenLockAndUnlockSoundsPlay() throws Exception {
		// what the sound chooser stores in LockSetting
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("LockSound", "sound_3").putString("UnLockSound", "sound_17").commit();
		startLockService();
		showLock(new Intent(app, WPLockAct.class));
		java.lang.reflect.Field f = LockSoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		android.media.SoundPool pool = (android.media.SoundPool) f.get(LockSoundManager.getInstance(app));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_3));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_17));
		ViewGroup lock = lockLayout();
		drag(lock, 50, lock.getHeight() - 10, 10);
		idle(2000);
		assertEquals(1, unlockBroadcasts());
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_17));
	}

	private static List<View> views(View root, Class<?> type) {
		List<View> out = new ArrayList<>();
		if (type.isInstance(root)) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(views(g.getChildAt(i), type));
			}
		}
		return out;
	}
}
