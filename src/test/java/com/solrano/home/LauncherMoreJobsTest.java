/*
 * Drives AnallLauncher on a tall screen through more user paths and checks what it starts, shows,
 * draws or stores. Every test begins with start(), which resets process state, installs three
 * apps, builds the activity, waits for the app list and skips the first-run help. Some tests first
 * place content that start() must find, such as apps, messages or calls. Helpers send touches and
 * keys to the window's decor view, find tiles by cell and list rows by title, and read a tile's
 * drawn count from a recording canvas. Screens the launcher starts for a result are built with
 * TestSupport.open, and their results are passed back with TestSupport.answer, so several
 * activities take part in one test.
 */
package com.solrano.home;

import static com.solrano.home.setting.TestSupport.rows;
import static com.solrano.home.setting.TestSupport.install;
import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.idle;
import static com.solrano.home.setting.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.solrano.home.adapter.AppAdapter;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.setting.AddSpecialAct;
import com.solrano.home.setting.AppPickAct;
import com.solrano.home.setting.FolderAppPickAct;
import com.solrano.home.setting.FolderSettingsAct;
import com.solrano.home.setting.TopAppAct;
import com.solrano.home.setting.SettingAct;
import com.solrano.home.setting.TestSupport;
import com.solrano.home.setting.ThemeMainAct;
import com.solrano.home.view.CellLayout;
import com.solrano.home.view.CellView;
import com.solrano.home.view.FolderDragGridView;
import com.solrano.home.view.LettersDialog;
import com.talnotor.app.bean.AppInfo;
import com.talnotor.screenlock.LockNoticeTest;
import com.talnotor.statusbar.AppListen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * More of the launcher's jobs, driven through AnallLauncher as the system starts it: the menu and
 * what its items open, adding an app tile, the letter index, hiding an app, refreshing the list,
 * folders, the install-shortcut broadcast, the special tiles (the right-arrow tile in toAppList),
 * the counts tiles show (missed calls, messages, app notices) and web search.
 * A tall screen shows every first-run tile; the first-run help is skipped as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class LauncherMoreJobsTest {

	private AnallLauncher launcher;

	private void start() throws Exception {
		// Gives each test a process state of its own, so nothing left by the previous test is
		// reused.
		TestSupport.freshProcess();
		// Install time 0 for every app, as no test here sorts by it.
		install("com.example.camera", "com.example.camera.Main", "Camera", 0);
		install("com.example.calendar", "com.example.calendar.Main", "Calendar", 0);
		install("com.example.notes", "com.example.notes.Main", "Notes", 0);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		launcher = Robolectric.buildActivity(AnallLauncher.class).setup().get();
		await(() -> AnallApp.getInstance().getModel().isAllAppsLoaded());
		await(() -> titles().contains("Notes"));
		// After this idle the help must be showing; tapping its skip view must hide it.
		idle(1100);
		View skip = launcher.findViewById(R.id.tv_help_ignore);
		assertTrue(skip.isShown());
		tap(skip, 0);
		assertFalse(skip.isShown());
	}

	@After
	public void tearDown() {
		AnallApp.getInstance().getModel().stopLoader();
	}

	private List<CellView> tiles() {
		// Every child is cast to CellView, as in the other launcher test.
		CellLayout layout = launcher.mCellLayout;
		List<CellView> list = new ArrayList<CellView>();
		for (int i = 0; i < layout.getChildCount(); i++)
			list.add((CellView) layout.getChildAt(i));
		return list;
	}

	private CellView tileAt(int x, int y) {
		for (CellView tile : tiles())
			if (tile.getCellInfo().cellX == x && tile.getCellInfo().cellY == y)
				return tile;
		throw new AssertionError("no tile at " + x + "," + y);
	}

	private List<String> titles() {
		AppAdapter adapter = launcher.mAppAdapter;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).id != AppAdapter.INDEX_ID)
				list.add(adapter.getItem(i).title.toString());
		return list;
	}

	private long mDownTime;

	/** a touch of the window at the centre of v */
	private void touch(int action, View v) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		if (action == MotionEvent.ACTION_DOWN)
			mDownTime = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action,
				loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f, 0);
		launcher.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * A hold of 0 gives a plain tap. A hold longer than the long-press timeout, as in
	 * appListTapCountsTheLaunchAndLongPressHidesTheApp, gives a long press.
	 */
	private void tap(View v, long hold) {
		touch(MotionEvent.ACTION_DOWN, v);
		idle(hold);
		touch(MotionEvent.ACTION_UP, v);
		idle(1000);
	}

	/** the row the app list shows for title (an app or an index letter) */
	private View row(String title) {
		GridView grid = launcher.mAppGridView;
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Child i of the grid shows position first-visible + i, so only rows currently laid
			// out can be found. A row scrolled off screen fails with "not shown".
			AppInfo info = (AppInfo) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
			if (title.contentEquals(info.title))
				return grid.getChildAt(i);
		}
		throw new AssertionError(title + " not shown");
	}

	/** the right-arrow tile; the window is drawn while the screens scroll, as the system does */
	private void toAppList() {
		// The right-arrow tile sits at 3,6. Screen 1 is the app list.
		tap(tileAt(3, 6), 0);
		assertEquals(1, launcher.mWorkspace.getCurScreen());
		View decor = launcher.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty frames of 16 ms, about 960 ms, each advancing the scroll when drawn. A scrollX
		// equal to the window width means screen 1 fills the window.
		for (int i = 0; i < 60; i++) {
			idle(16);
			decor.draw(canvas);
		}
		assertEquals(decor.getWidth(), launcher.mWorkspace.getScrollX());
	}

	private void menuKey() {
		View decor = launcher.getWindow().getDecorView();
		// Both halves of the key press are sent, as a device does.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle(1000);
	}

	private View menuItem(int id) {
		Dialog menu = ShadowDialog.getLatestDialog();
		// Fails unless the newest dialog is the launcher's menu and is open.
		assertTrue(menu instanceof MenuDialog && menu.isShowing());
		return menu.findViewById(id);
	}

	/** the count or mark a tile draws over its views, "" for none */
	private static String mark(View tile) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888));
		// A canvas over a fresh bitmap records each drawText call. The last text drawn is the
		// mark, because the count is drawn over the tile's views.
		tile.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		int n = drawn.getTextHistoryCount();
		return n == 0 ? "" : drawn.getDrawnTextEvent(n - 1).text;
	}

	/** taps the first-run folder tile, which opens full screen; returns the launcher's request */
	private ShadowActivity.IntentForResult openFolder() {
		tap(tileAt(2, 4), 0);
		// The request code is kept with the intent, so the folder's result can later be answered
		// to the launcher.
		return shadowOf(launcher).getNextStartedActivityForResult();
	}

	@Test
	public void menuKeyOpensTheMenuOfTheScreenAndItsItemsStartTheirScreens() throws Exception {
		start();
		menuKey();
		menuItem(R.id.layout_menu_theme).performClick();
		// From the desktop the theme item starts settings with "from" 0. From the app list, the
		// list-settings item starts them with "extral_page" 2.
		assertEquals(0, started(launcher, SettingAct.class).getIntExtra("from", -1));
		idle(1000);
		// Picking an item also closes the menu.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		toAppList();
		menuKey();
		menuItem(R.id.layout_menu_applist_setting).performClick();
		assertEquals(2, started(launcher, SettingAct.class).getIntExtra("extral_page", -1));
	}

	@Test
	public void addDialogAddsThePickedAppAsTile() throws Exception {
		start();
		int before = tiles().size();
		menuKey();
		menuItem(R.id.layout_menu_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_item2).performClick();
		Intent pick = started(launcher, AppPickAct.class);
		ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
		// Feeds the picked component back into the launcher's result handling, as AppPickAct would
		// return it.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extral_info", notes));
		idle(1000);
		assertEquals(before + 1, tiles().size());
		// The new tile is the last child of the desktop.
		assertEquals("Notes", tiles().get(before).getCellInfo().title);
		// The stored intent holds the short form of the component, com.example.notes/.Main, which
		// the LIKE pattern matches.
		await(() -> rows("select title from cell where intent like ?", "%com.example.notes/.Main%").size() == 1);
	}

	@Test
	public void letterOfAnIndexRowScrollsTheListToIt() throws Exception {
		// Adds twenty-six apps from "App" to "Zpp", one per letter, so the list is long and the
		// row for "n" starts off screen.
		for (char c = 'a'; c <= 'z'; c++)
			install("com.example.l" + c, "com.example.l" + c + ".Main", Character.toUpperCase(c) + "pp", 0);
		start();
		toAppList();
		AbsListView grid = launcher.mAppGridView;
		assertEquals(0, grid.getFirstVisiblePosition());
		// "c" is an index row. Tapping it opens the letter dialog rather than an app.
		tap(row("c"), 0);
		Dialog letters = ShadowDialog.getLatestDialog();
		assertTrue(letters instanceof LettersDialog);
		TestSupport.withText(letters.getWindow().getDecorView(), "n").performClick();
		idle(1000);
		assertFalse(letters.isShowing());
		assertEquals("n", ((AppInfo) grid.getItemAtPosition(grid.getFirstVisiblePosition())).title);
	}

	@Test
	public void appListTapCountsTheLaunchAndLongPressHidesTheApp() throws Exception {
		start();
		toAppList();
		tap(row("Camera"), 0);
		assertEquals("com.example.camera", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		// One tap stores a launch count of 1.
		await(() -> rows("select launchCount from app where pkg = ?", "com.example.camera").equals(Collections.singletonList("1")));
		tap(row("Notes"), 2 * ViewConfiguration.getLongPressTimeout());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_item2).performClick();
		await(() -> !titles().contains("Notes"));
		await(() -> rows("select visible from app where pkg = ?", "com.example.notes").equals(Collections.singletonList("1")));
	}

	/** The first-run folder opens full screen (its stored style 7 has the full-screen bit). */
	@Test
	public void folderTileOpensItsAppsAndTappingOneStartsIt() throws Exception {
		start();
		CellView folder = tileAt(2, 4);
		ComponentName first = ((FolderCell) folder.getCellInfo()).contains.get(0).intent.getComponent();
		// Installs the folder's first app, so that with activity checking on its start resolves
		// and is recorded.
		install(first.getPackageName(), first.getClassName(), "First", 0);
		tap(folder, 0);
		DisplayFolderAct shown = TestSupport.open(started(launcher, DisplayFolderAct.class), DisplayFolderAct.class);
		TestSupport.clickRow(find(shown.getWindow().getDecorView(), FolderDragGridView.class), 0);
		assertEquals(first, shadowOf(shown).getNextStartedActivity().getComponent());
	}

	@Test
	public void appsTickedForAFolderAreStoredAsItsApps() throws Exception {
		start();
		// The folder's row id, used below as the container of its apps.
		long folder = tileAt(2, 4).getCellInfo().id;
		ShadowActivity.IntentForResult open = openFolder();
		DisplayFolderAct shown = TestSupport.open(open.intent, DisplayFolderAct.class);
		FolderDragGridView grid = find(shown.getWindow().getDecorView(), FolderDragGridView.class);
		// The folder's last row is the add entry, which starts the picker for a result.
		TestSupport.clickRow(grid, grid.getCount() - 1);
		ShadowActivity.IntentForResult add = shadowOf(shown).getNextStartedActivityForResult();
		FolderAppPickAct pick = TestSupport.open(add.intent, FolderAppPickAct.class);
		TestSupport.click(TestSupport.withText(pick.getWindow().getDecorView(), "Camera"));
		TestSupport.click(TestSupport.withText(pick.getWindow().getDecorView(), "Notes"));
		// Back closes the picker with its ticked apps as the result, which answer then passes to
		// the folder screen.
		pick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.answer(shown, add, pick);
		shown.finish();
		// The folder screen's own result goes back to the launcher, which stores the folder's
		// apps.
		TestSupport.answer(launcher, open, shown);
		await(() -> rows("select title from cell where container = ?", String.valueOf(folder)).containsAll(Arrays.asList("Camera", "Notes")));
	}

	/** A picker started without the cell in its intent takes the stored folder, with its apps ticked. */
	@Test
	public void folderPickerWithoutItsCellKeepsTheStoredFolderApps() throws Exception {
		start();
		FolderCell folder = (FolderCell) tileAt(2, 4).getCellInfo();
		int apps = folder.contains.size();
		assertTrue(apps > 0);
		// The picker takes the folder from this app-wide parameter when its intent carries no
		// cell.
		AnallApp.getInstance().setParam(folder);
		FolderAppPickAct pick = TestSupport.open(new Intent(launcher, FolderAppPickAct.class), FolderAppPickAct.class);
		pick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The count is unchanged, so backing out kept every stored app ticked.
		assertEquals(apps, folder.contains.size());
	}

	@Test
	public void folderSwitchedToPopUpFromFullScreenReopensAsPopUp() throws Exception {
		start();
		ShadowActivity.IntentForResult open = openFolder();
		DisplayFolderAct shown = TestSupport.open(open.intent, DisplayFolderAct.class);
		shown.findViewById(2).performClick(); // its edit icon
		ShadowActivity.IntentForResult edit = shadowOf(shown).getNextStartedActivityForResult();
		FolderSettingsAct set = TestSupport.open(edit.intent, FolderSettingsAct.class);
		TestSupport.click(TestSupport.withText(set.viewlist.get(0), launcher.getString(R.string.folder_display)));
		// Item 0 of the display-style list is the pop-up style this test switches to.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.answer(shown, edit, set);
		// The changed style closes the full-screen folder. On its result the launcher shows the
		// folder as a dialog instead.
		assertTrue(shown.isFinishing());
		TestSupport.answer(launcher, open, shown);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DispalyFolderDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void addedGalleryTileOpensTheInstalledGallery() throws Exception {
		install("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity", "Gallery", 0);
		start();
		launcher.pickSpecial();
		Intent pick = started(launcher, AddSpecialAct.class);
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extral_info", 0x4));
		// the new tile lies below the first screen: its click as the desktop's listener gets it
		launcher.OnItemClick(launcher.mCellLayout.findViewByType(5), 0, 0);
		idle(1000);
		assertEquals(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity"),
				shadowOf(launcher).getNextStartedActivity().getComponent());
	}

	@Test
	public void phoneAndMessageTilesCountMissedCallsAndUnreadMessagesAndMarkAirplaneMode() throws Exception {
		// Sets up the message and call providers, then adds two unread messages and three missed
		// calls for the tiles to count.
		LockNoticeTest.providers();
		LockNoticeTest.sms("hello", 0);
		LockNoticeTest.sms("again", 0);
		for (int i = 0; i < 3; i++)
			LockNoticeTest.call(CallLog.Calls.MISSED_TYPE, 1);
		start();
		// The phone tile at 0,0 shows the three missed calls and the message tile at 2,0 the two
		// messages. Airplane mode then replaces the phone tile's count with the plane sign.
		assertEquals("3", mark(tileAt(0, 0)));
		assertEquals("2", mark(tileAt(2, 0)));
		launcher.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
		idle(100);
		assertEquals("\u2708", mark(tileAt(0, 0)));
	}

	@Test
	public void appNoticesCountOnTheAppsTileUntilItIsTapped() throws Exception {
		start();
		AppListen listen = AppListen.getInstance(launcher);
		// Two notices after update give "2". Tapping the tile clears the mark, and one more notice
		// gives "1".
		listen.update("com.android.camera", 1);
		listen.countNotice("com.android.camera");
		listen.countNotice("com.android.camera");
		CellView camera = tileAt(2, 1);
		assertEquals("2", mark(camera));
		tap(camera, 0);
		assertEquals("", mark(camera));
		listen.countNotice("com.android.camera");
		assertEquals("1", mark(camera));
	}

	@Test
	public void refreshInTheAppListMenuFindsAnAppInstalledWithoutABroadcast() throws Exception {
		start();
		// Installed after start with no package broadcast, so only the refresh item can find it.
		install("com.example.maps", "com.example.maps.Main", "Maps", 0);
		toAppList();
		menuKey();
		menuItem(R.id.layout_menu_refresh_app).performClick();
		await(() -> titles().contains("Maps"));
	}

	@Test
	public void installShortcutBroadcastAddsAShortcutTile() throws Exception {
		start();
		int before = tiles().size();
		Intent target = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://example.com/a"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Page"));
		idle(1000);
		assertEquals(before + 1, tiles().size());
		assertEquals("Page", tiles().get(before).getCellInfo().title);
		await(() -> rows("select intent from cell where title = ?", "Page").equals(Collections.singletonList(target.toUri(0))));
	}

	@Test
	public void menuAndThemeTilesOpenTheMenuAndTheThemes() throws Exception {
		start();
		// The first-run tiles at 0,5 and 1,5 open the menu and the themes.
		tap(tileAt(0, 5), 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		idle(1000);
		tap(tileAt(1, 5), 0);
		started(launcher, ThemeMainAct.class);
	}

	/** The first run's store tile (type 33) opens the program's store. */
	@Test
	public void storeTileOpensTheStore() throws Exception {
		start();
		tap(tileAt(1, 4), 0);
		started(launcher, TopAppAct.class);
	}

	@Test
	public void enterInTheSearchBoxOpensTheEngineWithTheText() throws Exception {
		// Gives the browser a filter for http views, so the search intent resolves while activity
		// checking is on.
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		install("com.example.browser", "com.example.browser.Main", "Browser", 0, web);
		start();
		toAppList();
		launcher.findViewById(R.id.launcher_sidebar_search_app).performClick();
		EditText box = (EditText) launcher.findViewById(R.id.launcher_search_editText);
		// Form encoding turns the space into + and & into %26, so "cafe & tea" becomes
		// "cafe+%26+tea" in the expected URL.
		box.setText("cafe & tea");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent view = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://wap.baidu.com/s?vit=uni&from=796b_w1&word=cafe+%26+tea", view.getDataString());
	}
}
