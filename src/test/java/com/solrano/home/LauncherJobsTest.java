/*
 * Drives AnallLauncher under Robolectric the way a user would and checks both what it shows and
 * what it stores. Each test calls start(), then taps, drags, sorts, types or sends package
 * broadcasts. It compares the views (tiles(), titles(), places()) with the cell table read back
 * through TestSupport.rows. Touches go to the window's decor view, so the launcher's own touch
 * handling decides the outcome. The model writes from its loader thread, so checks that involve
 * stored rows wait instead of asserting at once. tearDown stops the loader after every test.
 */
package com.solrano.home;

import static com.solrano.home.setting.TestSupport.rows;
import static com.solrano.home.setting.TestSupport.install;
import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solrano.home.adapter.AppAdapter;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.db.DBHelper;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.setting.EditCellAct;
import com.solrano.home.setting.TestSupport;
import com.solrano.home.view.CellLayout;
import com.solrano.home.view.CellView;
import com.solrano.home.view.FilterGridView;
import com.talnotor.app.bean.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher's jobs, driven through AnallLauncher as AnallApp and the manifest start it, then
 * the rules, branches and error paths they rest on. The loader works on its own thread and posts
 * back to the main looper, so results are awaited with TestSupport.await.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {

	/**
	 * Kept so a test can pause and resume the activity, which makes the launcher take up a changed
	 * special value.
	 */
	private ActivityController<AnallLauncher> controller;
	private AnallLauncher launcher;

	/**
	 * Installs four apps, starts the launcher and waits until desktop and app list are loaded. The
	 * database helper the process keeps is closed and dropped first, as each test has its own
	 * Application.
	 */
	private void start() throws Exception {
		TestSupport.setStatic(DBHelper.class, "INSTANCE", null);
		// The last argument orders the install-time sort: Notes (4000000000000) is newest, then
		// Dialer, Calendar and Camera (1000000000000). That is the order
		// appListSortsByLetterInstallTimeAndLaunchFrequency expects after it sorts by pop_item2.
		install("com.android.dialer", "com.android.dialer.DialtactsActivity", "Dialer", 3000000000000L);
		install("com.example.camera", "com.example.camera.Main", "Camera", 1000000000000L);
		install("com.example.calendar", "com.example.calendar.Main", "Calendar", 2000000000000L);
		install("com.example.notes", "com.example.notes.Main", "Notes", 4000000000000L);
		// With activity checking on, starting an intent that no installed activity resolves
		// throws, as on a device, instead of only being recorded. Tiles for apps that are not
		// installed therefore take the launcher's missing-app path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		controller = Robolectric.buildActivity(AnallLauncher.class).setup();
		launcher = controller.get();
		// The loaded flag alone does not show that the adapter has its rows. The second wait, for
		// the last-installed title, covers the result being handed to the list on the main looper.
		await(() -> AnallApp.getInstance().getModel().isAllAppsLoaded());
		await(() -> titles().contains("Notes"));
	}

	/** A loader still waiting for the main thread would hold the shared loader thread for the next test. */
	@After
	public void tearDown() {
		AnallApp.getInstance().getModel().stopLoader();
	}

	private List<CellView> tiles() {
		// Every child of this layout is cast to CellView, so a child of any other type would make
		// the cast fail.
		CellLayout layout = (CellLayout) launcher.findViewById(R.id.launcher_screen_table);
		List<CellView> list = new ArrayList<CellView>();
		for (int i = 0; i < layout.getChildCount(); i++)
			list.add((CellView) layout.getChildAt(i));
		return list;
	}

	/** titles of the app rows the list shows, in order */
	private List<String> titles() {
		AppAdapter adapter = launcher.mAppAdapter;
		List<String> list = new ArrayList<String>();
		// Rows with INDEX_ID are letter headers in the list, not apps, so they are left out.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).id != AppAdapter.INDEX_ID)
				list.add(adapter.getItem(i).title.toString());
		return list;
	}

	/** desktop tiles as "id:cellX:cellY" */
	private static final String PLACES = "select _id, cellX, cellY from cell where container = -1";

	/** every tile with all it stores but its row id; a folder's tiles name their folder */
	private static final String TILES = "select c.title, c.intent, c.cellX, c.cellY, c.spanX, c.spanY, "
			+ "c.cellType, c.widgetId, c.gravity, c.textColor, c.backColor, c.alpha, ifnull(c.iconType, 0), "
			+ "c.iconRes, length(c.icon), length(c.icon2), f.title from cell c left join cell f on c.container = f._id";

	/**
	 * Matches only a tile's top-left cell, so a wide tile is found only at its first column and
	 * row.
	 */
	private CellView tileAt(int x, int y) {
		for (CellView tile : tiles())
			if (tile.getCellInfo().cellX == x && tile.getCellInfo().cellY == y)
				return tile;
		throw new AssertionError("no tile at " + x + "," + y);
	}

	/** centre of the view in window coordinates */
	private static float[] centre(View v) {
		// Window coordinates are used because the touches are dispatched to the decor view, not to
		// the tile itself.
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		return new float[] { loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f };
	}

	private long mDownTime;

	/** a touch of the window at p */
	private void touch(int action, float[] p) {
		// Only a DOWN resets the time, so every MOVE and UP of one gesture carries the same down
		// time, as real events do.
		if (action == MotionEvent.ACTION_DOWN)
			mDownTime = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
		launcher.getWindow().getDecorView().dispatchTouchEvent(ev);
		// Dispatch has finished by this point, so the event can go back to the pool.
		ev.recycle();
	}

	private void tap(View v) {
		touch(MotionEvent.ACTION_DOWN, centre(v));
		touch(MotionEvent.ACTION_UP, centre(v));
		// Lets the click's posted work, such as an activity start or a store, run before the test
		// checks it.
		idle(1000);
	}

	/** long-press on a tile, then move by (dx, dy) and release */
	private void drag(CellView tile, float dx, float dy) {
		float[] p = centre(tile);
		touch(MotionEvent.ACTION_DOWN, p);
		// Holding past the long-press timeout turns the touch into a long press, which picks up
		// the tile. The four moves then cover the offset in quarters: dx = 100 gives 25, 50, 75
		// and 100.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		for (int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, new float[] { p[0] + dx * i / 4, p[1] + dy * i / 4 });
		touch(MotionEvent.ACTION_UP, new float[] { p[0] + dx, p[1] + dy });
		idle(100);
	}

	/** taps the row of the app list showing title */
	private void tapApp(String title) {
		FilterGridView grid = launcher.mAppGridView;
		for (int i = 0; i < grid.getCount(); i++) {
			AppInfo info = (AppInfo) grid.getItemAtPosition(i);
			if (info.id != AppAdapter.INDEX_ID && title.contentEquals(info.title)) {
				// Position and row id are both passed as i.
				grid.performItemClick(grid, i, i);
				return;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	private Intent nextStarted() {
		// Takes the oldest recorded start off the queue and returns null when none is left.
		return shadowOf(launcher).getNextStartedActivity();
	}

	private void sortBy(int item) {
		// The sort button opens a popup. The tests use pop_item2 for install time, pop_item3 for
		// launch count and pop_item1 for letters.
		launcher.findViewById(R.id.launcher_grid_sort).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
	}

	private void broadcast(String action, String pkg, boolean replacing) {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		// True marks the removal or addition as one half of a package update rather than a real
		// uninstall or new install.
		intent.putExtra(Intent.EXTRA_REPLACING, replacing);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/** titles of the listed apps the tests install, in order */
	private List<String> apps() {
		List<String> list = titles();
		// retainAll keeps the list order and drops every other entry, such as the launcher's own
		// row.
		list.retainAll(Arrays.asList("Calendar", "Camera", "Dialer", "Maps", "Notes"));
		return list;
	}

	/** the desktop tiles as "id:cellX:cellY", sorted like rows(PLACES) */
	private List<String> places() {
		List<String> list = new ArrayList<String>();
		for (CellView tile : tiles())
			list.add(tile.getCellInfo().id + ":" + tile.getCellInfo().cellX + ":" + tile.getCellInfo().cellY);
		Collections.sort(list);
		return list;
	}

	@Test
	public void firstRunFillsDesktopFromDefaultsAndAppListFromPackages() throws Exception {
		start();
		// The first run lays out twelve default tiles. The list also shows the launcher itself, as
		// "Solrano Home".
		assertEquals(12, tiles().size());
		assertEquals(rows(PLACES), places());
		assertEquals(Arrays.asList("Calendar", "Camera", "Dialer", "Notes", "Solrano Home"), titles());
	}

	@Test
	public void tappingAppTileStartsThatApp() throws Exception {
		start();
		tap(tileAt(0, 0));
		assertEquals(new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"),
				nextStarted().getComponent());
	}

	@Test
	public void appListFiltersAsTextIsTyped() throws Exception {
		start();
		launcher.findViewById(R.id.launcher_sidebar_search_app).performClick();
		((EditText) launcher.findViewById(R.id.launcher_search_editText)).setText("CA");
		// The upper-case "CA" keeps Calendar and Camera, so the filter ignores case.
		await(() -> titles().equals(Arrays.asList("Calendar", "Camera")));
	}

	@Test
	public void appListSortsByLetterInstallTimeAndLaunchFrequency() throws Exception {
		start();
		sortBy(R.id.pop_item2);
		await(() -> apps().equals(Arrays.asList("Notes", "Dialer", "Calendar", "Camera")));
		tapApp("Camera");
		tapApp("Camera");
		tapApp("Dialer");
		sortBy(R.id.pop_item3);
		// Camera was launched twice and Dialer once, so the launch-count sort puts them first. The
		// check uses titles() rather than apps() because nothing may come before them.
		await(() -> titles().subList(0, 2).equals(Arrays.asList("Camera", "Dialer")));
		sortBy(R.id.pop_item1);
		await(() -> apps().equals(Arrays.asList("Calendar", "Camera", "Dialer", "Notes")));
	}

	@Test
	public void dragMovesTileAndStoresItsPlace() throws Exception {
		start();
		CellView message = tileAt(2, 0), browser = tileAt(3, 0);
		// The offset is the gap between columns 2 and 3. The message tile lands on the browser's
		// cell and the browser is pushed to 2,0, so the two swap places.
		drag(message, browser.getLeft() - message.getLeft(), 0);
		String moved = message.getCellInfo().id + ":3:0", pushed = browser.getCellInfo().id + ":2:0";
		await(() -> rows(PLACES).containsAll(Arrays.asList(moved, pushed)));
	}

	@Test
	public void removedPackageLeavesTheAppList() throws Exception {
		start();
		// The package is removed from the package manager before the broadcast, as the system
		// does, so a rescan cannot find it again.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.notes");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes", false);
		await(() -> apps().equals(Arrays.asList("Calendar", "Camera", "Dialer")));
	}

	@Test
	public void savedThemeReadBackGivesTheSameTiles() throws Exception {
		start();
		// The theme is written under external storage, which must count as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the special tiles the add dialog offers that the first desktop lacks: lock, gallery,
		// contacts, light, search, clock and web
		AnallApp.getInstance().setSpecialValue(0, 0xCAD);
		controller.pause().resume();
		// The seven added special tiles bring the first-run twelve to nineteen.
		await(() -> tiles().size() == 19 && rows(PLACES).equals(places()));
		List<String> before = rows(TILES);
		ThemeHelper helper = new ThemeHelper();
		assertEquals(1, helper.saveTheme(launcher, ThemeHelper.getAbsThemePath("t"), null));
		assertEquals(2, helper.recoveryTheme(launcher, "t"));
		assertEquals(before, rows(TILES));
	}

	@Test
	public void tileOfMissingAppOpensTheTileEditor() throws Exception {
		start();
		CellView messages = tileAt(2, 0);
		tap(messages);
		Intent editor = nextStarted();
		assertEquals(EditCellAct.class.getName(), editor.getComponent().getClassName());
		// assertSame checks that the editor is handed the very tile object the desktop holds, not
		// an equal copy.
		assertSame(messages.getCellInfo(), ItemCell.getFromIntent(editor));
	}

	@Test
	public void tileDroppedPastTheEdgeOntoAWideTileStaysOnTheGridAndPushesItDown() throws Exception {
		start();
		CellView settings = tileAt(0, 4), time = tileAt(0, 2);
		// step is one column's width in pixels. Moving 4.4 steps from column 0 goes past column 3,
		// and -step moves up one row, from 4 to 3. The wide time tile at 0,2 must give way and
		// ends on row 4.
		float step = tileAt(3, 0).getLeft() - tileAt(2, 0).getLeft();
		drag(settings, step * 4.4f, -step);
		await(() -> rows(PLACES).equals(places()) && settings.getCellInfo().cellY == 3);
		assertEquals(3, settings.getCellInfo().cellX);
		assertEquals(4, time.getCellInfo().cellY);
		Set<String> taken = new HashSet<String>();
		for (CellView tile : tiles()) {
			ItemCell c = tile.getCellInfo();
			// Each cell a tile spans is added to the set. A failed add means two tiles share a
			// cell, and x < 4 keeps every tile within four columns.
			for (int x = c.cellX; x < c.cellX + c.spanX; x++)
				for (int y = c.cellY; y < c.cellY + c.spanY; y++)
					assertTrue("two tiles on " + x + "," + y, x < 4 && taken.add(x + "," + y));
		}
	}

	@Test
	public void lockedDesktopDoesNotDragTiles() throws Exception {
		// Stored before start() so the launcher reads the value when it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("LockLauncher", false).commit();
		start();
		List<String> before = places();
		CellView messages = tileAt(2, 0), browser = tileAt(3, 0);
		drag(messages, browser.getLeft() - messages.getLeft(), 0);
		assertEquals(before, places());
		assertEquals(before, rows(PLACES));
	}

	@Test
	public void packageUpdatesKeepTheirAppsOnceAndAnAddedPackageJoins() throws Exception {
		start();
		// Both broadcasts are marked as replacing, as in a package update. Notes must stay in the
		// list and Dialer must not appear twice. Maps, installed as new, must join, giving each of
		// the five exactly once.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes", true);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.android.dialer", true);
		install("com.example.maps", "com.example.maps.Main", "Maps", 5000000000000L);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.maps", false);
		await(() -> apps().contains("Maps"));
		assertEquals(Arrays.asList("Calendar", "Camera", "Dialer", "Maps", "Notes"), apps());
	}

	@Test
	public void wideGalleryTileShowsAPictureWhileTheDesktopIsPulledPastItsEnd() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("ScrollAllowed", 1).commit();
		start();
		AnallApp.getInstance().setSpecialValue(0, 0x4);
		controller.pause().resume();
		idle(1000);
		// a frame is drawn, as the system does, which ends the desktop's snap back to its screen
		View decor = launcher.getWindow().getDecorView();
		// Drawing calls the views' scroll computation, as a system frame would.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		CellLayout layout = launcher.mCellLayout;
		CellView gallery = layout.findViewByType(5);
		// the added tile scrolled the desktop to its end: pulling up drags it past
		float[] p = centre(gallery);
		touch(MotionEvent.ACTION_DOWN, p);
		for (int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, new float[] { p[0], p[1] - 60 * i });
		// getRealHeight() minus getHeight() is the furthest normal scroll, so a larger scrollY
		// means the desktop is pulled past its end.
		assertTrue(layout.getScrollY() > layout.getRealHeight() - layout.getHeight());
		boolean shown = false;
		for (int i = 0; i < gallery.getChildCount(); i++)
			shown |= gallery.getChildAt(i) instanceof ImageView && gallery.getChildAt(i).isShown();
		assertTrue("the wide gallery tile went blank", shown);
	}
}
