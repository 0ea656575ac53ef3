package com.talnotor.screenlock;

import static com.solrano.home.setting.TestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.receiver.LauncherNotificationManager;
import com.solrano.home.setting.TestSupport;
import com.talnotor.statusbar.AppListen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Missed calls, unread messages and app notices on the lock screen: LauncherNotificationManager
 * reads the system's SMS and call-log providers (here small SQLite providers under the same
 * authorities) and WPLockAct's NotifyView shows the counts.
 */
@RunWith(RobolectricTestRunner.class)
public class LockNoticeTest {

	/** The SMS store (content://sms/inbox) and the call log (content://call_log/calls). */
	public static class PhoneProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table inbox (_id integer primary key, address text, body text, read integer, date integer)");
			db.execSQL("create table calls (_id integer primary key, number text, type integer, new integer, date integer)");
			return true;
		}

		private static String table(Uri uri) {
			return "call_log".equals(uri.getAuthority()) ? "calls" : "inbox";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(table(uri), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(table(uri), null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return Uri.withAppendedPath(uri, String.valueOf(id));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			int n = db.update(table(uri), values, selection, args);
			getContext().getContentResolver().notifyChange(uri, null);
			return n;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestSupport.setStatic(LauncherNotificationManager.class, "sInstance", null);
		TestSupport.setStatic(AppListen.class, "INSTANCE", null);
		providers();
	}

	/** The SMS store and call log, empty. */
	public static void providers() {
		Robolectric.setupContentProvider(PhoneProvider.class, "sms");
		Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
	}

	/** a message in the inbox (the providers set up) */
	public static void sms(String body, int read) {
		ContentValues v = new ContentValues();
		v.put("address", "5550100");
		v.put("body", body);
		v.put("read", read);
		v.put("date", System.currentTimeMillis());
		RuntimeEnvironment.getApplication().getContentResolver().insert(INBOX, v);
	}

	/** a call in the call log (the providers set up) */
	public static void call(int type, int isNew) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, "5550199");
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.NEW, isNew);
		v.put(CallLog.Calls.DATE, System.currentTimeMillis());
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	private static NotifyView notice() {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			View n = v.findViewById(R.id.layout_notice);
			if (n instanceof NotifyView && n.isShown()) {
				return (NotifyView) n;
			}
		}
		return null;
	}

	private static String shown(View item) {
		return item.getVisibility() == View.VISIBLE ? ((TextView) item).getText().toString() : "";
	}

	@Test
	public void lockScreenShowsAndFollowsMissedCallsAndUnreadMessages() {
		sms("hello", 0);
		sms("again", 0);
		sms("seen", 1);
		call(CallLog.Calls.MISSED_TYPE, 1);
		call(CallLog.Calls.MISSED_TYPE, 0);
		call(CallLog.Calls.INCOMING_TYPE, 1);

		Robolectric.buildActivity(WPLockAct.class, new Intent(app, WPLockAct.class)).setup();
		idle(200);
		NotifyView nv = notice();
		assertEquals("2", shown(nv.getChildAt(0)));
		assertEquals("1", shown(nv.getChildAt(1)));

		// a new message and a new missed call reach the lock screen while it shows
		sms("third", 0);
		call(CallLog.Calls.MISSED_TYPE, 1);
		idle(2000);
		assertEquals("3", shown(nv.getChildAt(0)));
		assertEquals("2", shown(nv.getChildAt(1)));
	}

	@Test
	public void listenersHearTheNewestMessageAndMissedNumber() {
		final String[] heard = new String[3];
		LauncherNotificationManager m = LauncherNotificationManager.getInstance();
		m.setMessageReceiveListener((count, body) -> heard[0] = count + ":" + body);
		LauncherNotificationManager.CallReceiveListener calls = new LauncherNotificationManager.CallReceiveListener() {
			@Override
			public void onCallReceive(int missed, String number) {
				heard[1] = missed + ":" + number;
			}

			@Override
			public void onCallIncoming(String number) {
				heard[2] = number;
			}
		};
		m.setCallReceiveListener(calls);
		sms("first", 0);
		call(CallLog.Calls.MISSED_TYPE, 1);
		idle(100);
		assertEquals("1:first", heard[0]);
		assertEquals("1:5550199", heard[1]);

		// a message read elsewhere lowers the count; a removed listener hears nothing more
		ContentValues read = new ContentValues();
		read.put("read", 1);
		app.getContentResolver().update(INBOX, read, null, null);
		idle(100);
		assertEquals("0:null", heard[0]);
		m.removeListener(calls);
		call(CallLog.Calls.MISSED_TYPE, 1);
		idle(100);
		assertEquals("1:5550199", heard[1]);
	}

	@Test
	public void appNoticesOfLockScreenAppsShowUntilOpened() {
		AppListen listen = AppListen.getInstance(app);
		listen.update("com.example.mail", 8);
		listen.update("com.example.game", 4);
		Robolectric.buildActivity(WPLockAct.class, new Intent(app, WPLockAct.class)).setup();
		idle(200);
		NotifyView nv = notice();
		listen.countNotice("com.example.mail");
		listen.countNotice("com.example.mail");
		listen.countNotice("com.example.game");
		assertEquals(3, nv.getChildCount());
		assertEquals("2", ((TextView) nv.findViewWithTag("com.example.mail")).getText().toString());
		listen.clearNotice("com.example.mail");
		assertEquals(2, nv.getChildCount());
	}
}
