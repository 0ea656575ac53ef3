package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.bean.ItemCell;
import com.talnotor.app.bean.AppInfo;
import com.solrano.home.bean.CellFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * App and tile editing reached from the desktop: hiding apps (SettingAct's hidden apps row → AppPickAct in hide mode,
 * kept as the app's isVisible in the database) and editing a tile (EditCellAct as the launcher opens it, answering
 * with the edited cell).
 */
@RunWith(RobolectricTestRunner.class)
public class AppPickEditTest {

	private static final String PKG = "com.stub.notes";

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
		for (String pkg : new String[] { PKG, "com.stub.clock" }) {
			ComponentName cn = new ComponentName(pkg, pkg + ".Main");
			pm.addActivityIfNotPresent(cn);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(cn, f);
		}
		Robolectric.buildActivity(AnallLauncher.class).setup();
		await(() -> AnallApp.getInstance().getModel().getAppList().data.size() >= 3
				&& AnallApp.getInstance().getModel().getDeskTopCells().size() > 0);
	}

	/** A loader still waiting for the main thread would hold the shared loader thread for the next test. */
	@After
	public void tearDown() {
		AnallApp.getInstance().getModel().stopLoader();
	}

	/** The visible flag of the app's row in the app table (rows are written on the first change), -1 without a row. */
	private int storedVisible(String pkg) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("anallLauncher.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select visible from app where pkg = ?", new String[] { pkg })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			db.close();
		}
	}

	@Test
	public void hiddenAppIsKeptInTheDatabase() throws Exception {
		assertTrue(storedVisible(PKG) != 1);
		SettingAct settings = open(new Intent(ctx, SettingAct.class), SettingAct.class);
		TestSupport.click(withText(settings.viewlist.get(2), ctx.getString(R.string.set_hidden_apps)));
		AppPickAct pick = open(TestSupport.started(settings, AppPickAct.class), AppPickAct.class);

		ListView list = (ListView) pick.viewlist.get(0).findViewById(R.id.list);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((AppInfo) list.getAdapter().getItem(i)).componentName.getPackageName().equals(PKG)) {
				row = i;
			}
		}
		assertTrue(texts(list).contains(((AppInfo) list.getAdapter().getItem(row)).title.toString()));
		TestSupport.clickRow(list, row);
		TestSupport.click(withText(pick.bottomContainer, ctx.getString(R.string.ok)));
		assertTrue(pick.isFinishing());
		await(() -> storedVisible(PKG) == 1);
		assertTrue(storedVisible("com.stub.clock") != 1);
	}

	/** OK answers a changed copy of the tile (the launcher compares old and new), Delete answers the delete flag. */
	@Test
	public void editedTileIsAnsweredToTheLauncher() throws Exception {
		ItemCell tile = null;
		for (ItemCell c : AnallApp.getInstance().getModel().getDeskTopCells()) {
			if ((c.cellType & CellFactory.CELL_PROPERTY_MASK_DELETEABLE) != 0) {
				tile = c;
				break;
			}
		}
		assertNotNull(tile);
		String before = tile.title;

		EditCellAct edit = open(launcherIntent(tile), EditCellAct.class);
		((EditText) edit.findViewById(R.id.act_edit_cell_edit)).setText("Renamed");
		edit.findViewById(R.id.act_edit_cell_ok).performClick();
		Intent answer = shadowOf(edit).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(0, answer.getIntExtra(AnallLauncher.CELL_DELETE_OR_NOT, -1));
		ItemCell edited = ItemCell.getFromIntent(answer);
		assertNotSame(tile, edited);
		assertEquals("Renamed", edited.title);
		assertEquals(tile.cellType, edited.cellType);
		assertEquals(before, tile.title);

		edit = open(launcherIntent(tile), EditCellAct.class);
		TestSupport.click(withText(edit.bottomContainer, ctx.getString(R.string.delete_tile)));
		assertEquals(1, shadowOf(edit).getResultIntent().getIntExtra(AnallLauncher.CELL_DELETE_OR_NOT, -1));
	}

	/** The intent AnallLauncher.startCellViewSet builds for a plain tile. */
	private Intent launcherIntent(ItemCell tile) {
		Intent intent = new Intent(ctx, EditCellAct.class);
		intent.putExtra(AnallLauncher.CELL_DELETE_OR_NOT, 0);
		tile.setIntentParam(intent);
		return intent;
	}
}
