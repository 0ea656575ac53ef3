package com.solrano.home.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.app.common.utils.UPreference;
import com.solrano.home.NoSearchAct;
import com.solrano.login.utils.LoginHelper;
import com.solrano.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextWrapper;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a fresh process, the server stand-in, waiting for background tasks, following a started
 * activity, and reading or touching what a screen shows. Not a test.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** The program's own singletons that outlive a Robolectric test in the shared class loader. */
	private static final String[][] SINGLETONS = { { "com.solrano.home.db.DBHelper", "INSTANCE" },
			{ "com.solrano.home.db.DBDownload", "INSTANCE" }, { "com.solrano.home.download.DownloadManager", "INSTANCE" },
			{ "com.solrano.home.download.DownloadHandler", "INSTANCE" }, { "com.solrano.home.bean.CellFactory", "INSTANCE" },
			{ "com.solrano.home.util.ColorManager", "mColorManager" }, { "com.solrano.home.util.ImageLoader", "sInstance" },
			{ "com.solrano.home.util.DynTileManager", "sInstance" },
			{ "com.solrano.home.receiver.LauncherNotificationManager", "sInstance" },
			{ "com.talnotor.statusbar.AppListen", "INSTANCE" } };

	/**
	 * Starts the test as a new process of the program would start: on a device each start is a fresh process (the
	 * launcher even ends its process after a theme is applied), here all tests share one class loader, so the
	 * program's singletons (which hold the previous test's Application and files) and static flags are dropped.
	 */
	public static void freshProcess() throws Exception {
		for (String[] s : SINGLETONS) {
			setStatic(Class.forName(s[0]), s[1], null);
		}
		Field items = Class.forName("com.solrano.home.db.LauncherModel").getDeclaredField("sWorkspaceItems");
		items.setAccessible(true);
		((List<?>) items.get(null)).clear();
		NoSearchAct.mStop = false;
		LoginHelper.setTestUser(0, null, null);
	}

	/**
	 * Sets a static field of the program (a singleton or flag the test drops); a database helper held there is
	 * closed first.
	 */
	public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		if (f.get(null) instanceof SQLiteOpenHelper) {
			((SQLiteOpenHelper) f.get(null)).close();
		}
		f.set(null, value);
	}

	/** Starts the server stand-in and points the program's "server_host" setting at it; returns its base URL. */
	public static String startServer(Context ctx) {
		String base = StubServer.start();
		UPreference.putString(ctx, "server_host", base);
		return base;
	}

	/** Runs the main looper until the condition holds (tasks and threads work off the main thread); at most 15 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not reached in time", done.getAsBoolean());
	}

	/** Lets running tasks finish for a while without a condition. */
	public static void settle(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper's clock forward (posted and delayed work comes due), no real waiting. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The next intent started from the activity or application (plain or for a result), which must open cls. */
	public static Intent started(Context from, Class<? extends Activity> cls) {
		Intent intent = ((ShadowContextWrapper) Shadow.extract(from)).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Hands the answer of the activity done to the activity that started it with req, as the system does. */
	public static void answer(Activity from, ShadowActivity.IntentForResult req, Activity done) {
		shadowOf(from).receiveResult(req.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Builds and resumes the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Every text shown under root, in layout order, list rows included (they are laid out first). */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof AbsListView) {
			layout((AbsListView) v);
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Gives a list a size so that it makes its rows. */
	public static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** The first view under root that shows exactly this text. */
	public static TextView withText(View root, String text) {
		TextView found = findText(root, text);
		assertNotNull("no view shows \"" + text + "\" in " + texts(root), found);
		return found;
	}

	private static TextView findText(View v, String text) {
		if (v instanceof AbsListView) {
			layout(v);
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The first view of the class under root (root included), in layout order, or null. */
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Clicks the view or, when it has no listener (a label in a button made of views), its nearest parent that has. */
	public static void click(View v) {
		View c = v;
		while (c != null && !c.hasOnClickListeners()) {
			c = c.getParent() instanceof View ? (View) c.getParent() : null;
		}
		assertNotNull("nothing clickable around " + v, c);
		c.performClick();
	}

	/** A finger down and up on the view without moving (what flips a SeekButton). */
	public static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/** Clicks the row of a list (adapter position) as a finger would: the row's own listener if it has one. */
	public static void clickRow(AbsListView list, int position) {
		layout(list);
		int first = list.getFirstVisiblePosition();
		View row = list.getChildAt(position - first);
		assertNotNull("row " + position + " not shown", row);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, list.getAdapter().getItemId(position));
		}
	}

	/** Installs a launchable app (MAIN/LAUNCHER); a positive installTime is its APK file's time. */
	public static void install(String pkg, String cls, String label, long installTime) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		install(pkg, cls, label, installTime, filter);
	}

	/** Installs an app whose one activity answers filter; a positive installTime is its APK file's time. */
	public static void install(String pkg, String cls, String label, long installTime, IntentFilter filter) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.nonLocalizedLabel = label;
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
		if (installTime > 0) {
			try {
				apk.createNewFile();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			apk.setLastModified(installTime);
		}
		ai.sourceDir = apk.getPath();
		ActivityInfo act = new ActivityInfo();
		act.packageName = pkg;
		act.name = cls;
		act.nonLocalizedLabel = label;
		act.applicationInfo = ai;
		act.exported = true;
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = ai;
		pm.installPackage(pi);
		pm.addOrUpdateActivity(act);
		pm.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
	}

	/** The rows the query gives on the launcher's database, each as its columns joined by ":", sorted. */
	public static List<String> rows(String sql, String... args) {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("anallLauncher.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<String> rows = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder(String.valueOf(c.getString(0)));
			for (int i = 1; i < c.getColumnCount(); i++)
				row.append(':').append(c.getString(i));
			rows.add(row.toString());
		}
		c.close();
		db.close();
		Collections.sort(rows);
		return rows;
	}
}
