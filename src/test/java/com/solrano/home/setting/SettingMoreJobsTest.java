/*
 * Covers several settings screens that depend on a server or on the launcher, and every request in
 * them goes to the stub server. setUp resets the process state, reports external storage as
 * mounted, and starts the stub server, whose base URL becomes the server_host setting. Some tests
 * open their screen directly; the others first build the launcher through launcher() and wait for
 * its desktop cells. Results travel back through receiveResult on the starting activity's shadow.
 * Because work done off the main thread reaches the screens through the main looper, await and
 * settle poll that looper. tearDown stops the loader only when a model exists, clears the test
 * user and stops the server.
 */
package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.bean.AppWidgetCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.db.DBCell;
import com.solrano.home.db.DBSearch;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.util.TopAppUtil;
import com.solrano.home.view.FolderCellView;
import com.solrano.home.view.PopupDialog;
import com.solrano.login.utils.LoginHelper;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * More settings jobs: web search (SearchAct), folder settings (FolderSettingsAct) answered to the launcher, widget tile
 * options with a background from IconPickAct (AddWidgetAct), an online theme downloaded, applied and deleted again
 * from the local theme page, "my share" counts (MyShareAct) and the store's download manager (TopAppDownloadView).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMoreJobsTest {

	private Context ctx;
	/**
	 * The stub server's base URL, which the expected search and page addresses are built from.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		// Set before any screen opens, so code that checks the storage state finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// startServer also writes the base URL into the server_host preference, so the program's
		// requests reach the stub.
		base = TestSupport.startServer(ctx);
	}

	@After
	public void tearDown() {
		// Tests that never start the launcher may leave no model, hence the null check.
		if (AnallApp.getInstance().getModel() != null) {
			AnallApp.getInstance().getModel().stopLoader();
		}
		// Clears the user that the my-share test signs in.
		LoginHelper.setTestUser(0, null, null);
		StubServer.stop();
	}

	private AnallLauncher launcher() throws Exception {
		// setup runs create, start and resume, and the wait covers loading the desktop cells,
		// which finishes off the main thread.
		AnallLauncher l = Robolectric.buildActivity(AnallLauncher.class).setup().get();
		await(() -> AnallApp.getInstance().getModel().getDeskTopCells().size() > 0);
		return l;
	}

	/** The server's engines replace the built-in ones; a search opens the chosen engine with the word, kept in history. */
	@Test
	public void searchOpensChosenServerEngineAndKeepsTheWord() throws Exception {
		SearchAct act = open(new Intent(ctx, SearchAct.class), SearchAct.class);
		View page = act.viewlist.get(0);
		// The second page lists links from the server; seeing Daily News shows the server has
		// answered.
		await(() -> texts(act.viewlist.get(1)).contains("Daily News"));
		// the engines come with a task of their own
		await(() -> page.findViewById(R.id.ib_search_type).performClick()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length == 3);
		// Three engines from the server replace the built-in ones, and index 2 picks Bing.
		ShadowAlertDialog engines = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("Baidu", "Google", "Bing"), Arrays.asList(engines.getItems()));
		engines.clickOnItem(2);
		// The engine button's label shows the chosen engine.
		assertEquals("Bing", ((android.widget.TextView) page.findViewById(R.id.ib_search_type)).getText().toString());

		((EditText) page.findViewById(R.id.search_key)).setText(" snow & sea ");
		// The word is trimmed and encoded: " snow & sea " becomes "snow & sea" and then
		// "snow+%26+sea", with the space as + and & as %26.
		page.findViewById(R.id.ib_search).performClick();
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "/page/search.html?engine=bing&q=snow+%26+sea", view.getDataString());
		// History keeps the trimmed word, and after this single search it is the first entry.
		assertEquals("snow & sea", DBSearch.getList().get(0));
		assertTrue(texts(page.findViewById(R.id.ll_history_list)).contains("snow & sea"));

		TestSupport.click(withText(act.viewlist.get(1), "Weather"));
		// A link on the second page opens its server address as a view intent.
		assertEquals(base + "/page/weather.html", shadowOf(act).getNextStartedActivity().getDataString());
	}

	/** The folder tile's settings rename it and switch it to the pop-up window; the launcher stores both. */
	@Test
	public void folderNameAndOpenModeReachTheLauncher() throws Exception {
		AnallLauncher launcher = launcher();
		// The folder tile appears only once loading has placed it on the desktop, so the test
		// waits for it.
		await(() -> find(launcher.mCellLayout, FolderCellView.class) != null);
		FolderCellView folder = find(launcher.mCellLayout, FolderCellView.class);
		// Opens FolderSettingsAct for a result, the same way the launcher does for a tile, so the
		// request is read from the launcher.
		launcher.startCellViewSet(folder);
		ShadowActivity.IntentForResult req = shadowOf(launcher).getNextStartedActivityForResult();
		FolderSettingsAct set = open(req.intent, FolderSettingsAct.class);
		View page = set.viewlist.get(0);

		TestSupport.click(withText(page, ctx.getString(R.string.title_name)));
		PopupDialog name = (PopupDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.edit_text)).setText("Work");
		// Confirming the name dialog renames the folder on the settings page.
		name.findViewById(R.id.confirm_btn_text).performClick();
		TestSupport.click(withText(page, ctx.getString(R.string.folder_display)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 of the display choice sets the pop-up mode, which the row text then shows.
		assertTrue(texts(page).contains(ctx.getString(R.string.folder_popup)));

		// The back key, not an OK button, ends the screen with RESULT_OK and the changed settings.
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// The launcher receives the answer and writes the folder to the database.
		shadowOf(launcher).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		// The folder row is polled until the new title and packed settings appear in the database.
		await(() -> "Work:6".equals(folderRow()));
	}

	/** Reset to default while the launcher listens to the settings: settings and desktop go, the screens close. */
	@Test
	public void resetToDefaultClearsSettingsAndDesktop() throws Exception {
		// Started first, so the launcher is listening when the reset happens.
		launcher();
		// Seeded with a non-default value, so the reset back to 20 is visible.
		new DeskSetting(ctx).setCellAlpha(30);
		SettingAct set = open(new Intent(ctx, SettingAct.class), SettingAct.class);
		set.viewlist.get(0).findViewById(R.id.set_settings_clear).performClick();
		// The reset only runs after its confirmation dialog is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_text).performClick();
		assertTrue(set.isFinishing());
		assertEquals(20, new DeskSetting(ctx).getCellAlpha());
		// The reset deletes the launcher's database file.
		assertFalse(ctx.getDatabasePath("anallLauncher.db").exists());
	}

	/** Title and packed settings (widgetId column) of the folder tile in the database. */
	private static String folderRow() {
		try (Cursor c = new DBCell(RuntimeEnvironment.getApplication()).queryAll()) {
			while (c.moveToNext()) {
				// Picks the folder row by the low eight bits of cellType.
				if ((c.getInt(c.getColumnIndex("cellType")) & 0xff) == 3) {
					return c.getString(c.getColumnIndex("title")) + ":" + c.getInt(c.getColumnIndex("widgetId"));
				}
			}
		}
		// Null while no folder row exists yet, which keeps an await polling.
		return null;
	}

	/** A widget tile gets a new size and a background picked in IconPickAct; OK answers the changed tile. */
	@Test
	public void widgetSizeAndPickedBackgroundAreAnswered() throws Exception {
		AppWidgetCell cell = new AppWidgetCell();
		// A 2x2 span is what makes the size row read "2x2", which the test clicks.
		cell.setSize(2, 2);
		Intent intent = new Intent(ctx, AddWidgetAct.class).putExtra(AnallLauncher.CELL_DELETE_OR_NOT, 0);
		// Packs the cell into the intent, the same way the launcher does for a widget tile.
		cell.setIntentParam(intent);
		AddWidgetAct act = open(intent, AddWidgetAct.class);
		View page = act.viewlist.get(0);

		TestSupport.click(withText(page, "2x2"));
		// Item 3 of the size list gives a 4x2 span, as the aspect extras and the answered spans
		// show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		TestSupport.click(withText(page, ctx.getString(R.string.no_icon)));
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		// The crop aspect the picker is asked for follows the chosen span, 4:2.
		assertEquals(4, req.intent.getIntExtra("aspectX", 0));
		assertEquals(2, req.intent.getIntExtra("aspectY", 0));
		IconPickAct pick = open(req.intent, IconPickAct.class);
		// Moves the looper clock 200 ms ahead so posted work that fills the background grid runs.
		TestSupport.idle(200);
		GridView backgrounds = (GridView) pick.viewlist.get(1);
		assertEquals("background/e_christmas_a02.jpg", backgrounds.getAdapter().getItem(0));
		TestSupport.clickRow(backgrounds, 0);
		// Clicking a background finishes the picker with its result.
		assertTrue(pick.isFinishing());
		shadowOf(act).receiveResult(req.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// After the result arrives, the background row shows the bg label.
		assertTrue(texts(page).contains(ctx.getString(R.string.bg)));

		TestSupport.click(withText(page, ctx.getString(R.string.ok)));
		Intent answer = shadowOf(act).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(0, answer.getIntExtra(AnallLauncher.CELL_DELETE_OR_NOT, -1));
		// The answer carries the widget cell with its new spans and the picked background bitmap.
		AppWidgetCell back = (AppWidgetCell) ItemCell.getFromIntent(answer);
		assertEquals(4, back.spanX);
		assertEquals(2, back.spanY);
		assertNotNull(back.backBitmap);
	}

	/** An online theme's file is downloaded and applied from its detail, then listed and deleted on the local page. */
	@Test
	public void downloadedThemeIsAppliedThenDeletedFromLocalPage() throws Exception {
		launcher();
		DeskSetting setting = new DeskSetting(ctx);
		// Values that differ from the theme's, so applying it visibly replaces them.
		setting.setThemeColor(0xFFE51400);
		setting.setCellGap(25);
		ThemeOnlineDetailAct detail = open(new Intent(ctx, ThemeOnlineDetailAct.class)
				.putExtra(ThemeOnlineDetailAct.EXTRAL_ID, 101), ThemeOnlineDetailAct.class);
		// The theme detail is loaded from the server off the main thread.
		await(() -> detail.themeDetail != null);
		View preview = detail.viewlist.get(0);
		preview.findViewById(3).performClick();
		// Each round moves the looper clock 2 s ahead so timed download work advances, until a
		// view with id 0 is in the preview.
		await(() -> {
			TestSupport.idle(2000);
			return preview.findViewById(0) != null;
		});
		// The downloaded file is found by the theme's name and must not be empty.
		File file = new File(ThemeHelper.getAbsThemePath("Blue Sky"));
		assertTrue(file.length() > 0);

		preview.findViewById(0).performClick();
		((PopupDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_btn_text).performClick();
		// Confirming the apply finishes the detail screen once the theme is in place.
		await(detail::isFinishing);
		// The colour and gap now come from the theme instead of the seeded values.
		assertEquals(0xFF1BA1E2, setting.getThemeColor());
		assertEquals(10, setting.getCellGap());

		NoSearchAct.mStop = false; // the launcher's process ends after an apply; the next start is a fresh one
		ThemeMainAct main = open(new Intent(ctx, ThemeMainAct.class), ThemeMainAct.class);
		View local = main.viewlist.get(0);
		await(() -> texts(local).contains("Blue Sky"));
		// The row index is the theme name's position among the grid's texts.
		TestSupport.clickRow(find(local, GridView.class), texts(find(local, GridView.class)).indexOf("Blue Sky"));
		ThemeDetailAct theme = open(TestSupport.started(main, ThemeDetailAct.class), ThemeDetailAct.class);
		TestSupport.click(withText(theme.bottomContainer, ctx.getString(R.string.theme_menu_del)));
		((PopupDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_btn_text).performClick();
		// Confirming the delete removes the theme file.
		assertFalse(file.exists());
		main.onResume();
		// onResume reloads the local list, and settle gives that reload 300 ms to finish.
		TestSupport.settle(300);
		assertFalse(texts(local).contains("Blue Sky"));
	}

	/** "My share" of the local theme page shows the server's counts of the signed-in user's themes. */
	@Test
	public void myShareShowsTheUsersCounts() throws Exception {
		// Signs in user 5, named alice, whose counts the stub server returns.
		LoginHelper.setTestUser(5, "alice", "alice");
		ThemeMainAct main = open(new Intent(ctx, ThemeMainAct.class), ThemeMainAct.class);
		TestSupport.click(withText(main.viewlist.get(0), ctx.getString(R.string.my_share)));
		MyShareAct act = open(TestSupport.started(main, MyShareAct.class), MyShareAct.class);
		// Waits for the counts, which arrive from the server off the main thread.
		await(() -> "3".equals(text(act, R.id.tv_pass)));
		// The nickname is shown as name followed by the id in parentheses.
		assertEquals("alice(5)", text(act, R.id.tv_nick));
		assertEquals(Arrays.asList("375", "165", "1", "1"), Arrays.asList(text(act, R.id.tv_download_times),
				text(act, R.id.tv_use_times), text(act, R.id.tv_check), text(act, R.id.tv_notpass)));

		act.findViewById(R.id.tv_check).performClick();
		// Clicking the check count opens the theme list at page 1, with the counts passed as a
		// comma-separated string.
		Intent mine = TestSupport.started(act, MyShareThemeAct.class);
		assertEquals(1, mine.getIntExtra(MyShareThemeAct.EXTRA_WHICH_PAGE, -1));
		assertEquals("3,1,1", mine.getStringExtra(MyShareThemeAct.EXTRA_COUNTS));
	}

	private static String text(Activity act, int id) {
		return ((android.widget.TextView) act.findViewById(id)).getText().toString();
	}

	/** The store's download manager lists the store apps that have a download, and a long press removes it. */
	@Test
	public void downloadManagerListsDownloadedStoreApps() throws Exception {
		TopAppAct store = open(new Intent(ctx, TopAppAct.class), TopAppAct.class);
		// The store's five pages exist only after loading, so the wait guards the page lookups.
		await(() -> store.viewlist.size() == 5);
		ListView games = find(store.viewlist.get(0), ListView.class);
		await(() -> texts(games).contains("Block Stack"));
		// The header views are skipped, so this is the second app row of the adapter.
		TopAppInfo app = (TopAppInfo) games.getAdapter().getItem(games.getHeaderViewsCount() + 1);
		assertEquals("Block Stack", app.getName());
		// The download is started directly through TopAppUtil and runs off the main thread, hence
		// the wait on the handler's state.
		TopAppUtil.download(ctx, app, 0);
		await(() -> DownloadHandler.getInstance(ctx).getFileState(app.getDownUrl()) == 8);

		// The view_download extra opens the store on its download page, index 3.
		TopAppAct again = open(new Intent(ctx, TopAppAct.class).putExtra("view_download", 1), TopAppAct.class);
		await(() -> again.viewlist.size() == 5);
		View page = again.viewlist.get(again.whichPage);
		assertEquals(3, again.whichPage);
		ListView list = find(page, ListView.class);
		assertTrue(texts(list).contains("Block Stack"));
		// Only the one app with a download is listed.
		assertEquals(1, list.getAdapter().getCount());

		// The list is laid out so that row 0 exists as a child for the long press.
		TestSupport.layout(list);
		// Calls the long-press listener directly on row 0.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		// The long press removes both the list entry and the handler's state for the URL.
		assertEquals(0, DownloadHandler.getInstance(ctx).getFileState(app.getDownUrl()));
	}
}
