package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.db.DBCell;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.view.PopupDialog;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Themes on this device: the local theme page (ThemeLocalView) saves the current desktop to a .anall file through
 * ThemeHelper, and the theme detail (ThemeDetailAct) applies it again, bringing back the settings and the tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSaveApplyTest {

	private Context ctx;
	private DeskSetting setting;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.startServer(ctx);
		setting = new DeskSetting(ctx);
		Robolectric.buildActivity(AnallLauncher.class).setup();
		await(() -> AnallApp.getInstance().getModel().getDeskTopCells().size() > 0);
	}

	@After
	public void tearDown() {
		AnallApp.getInstance().getModel().stopLoader();
		StubServer.stop();
	}

	private static List<String> tiles() {
		List<String> out = new ArrayList<String>();
		Cursor c = new DBCell(RuntimeEnvironment.getApplication()).queryAll();
		try {
			while (c.moveToNext()) {
				out.add(c.getInt(c.getColumnIndex("cellType")) + ":" + c.getString(c.getColumnIndex("title")) + "@"
						+ c.getInt(c.getColumnIndex("cellX")) + "," + c.getInt(c.getColumnIndex("cellY")));
			}
		} finally {
			c.close();
		}
		return out;
	}

	@Test
	public void savedDesktopIsAppliedBack() throws Exception {
		setting.setCellGap(7);
		setting.setThemeColor(0xFF339933);
		List<String> saved = tiles();

		ThemeMainAct main = open(new Intent(ctx, ThemeMainAct.class), ThemeMainAct.class);
		View local = main.viewlist.get(0);
		TestSupport.click(withText(local, "Save current desktop"));
		PopupDialog name = (PopupDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.edit_text)).setText("Mine");
		name.findViewById(R.id.confirm_btn_text).performClick();
		await(() -> texts(local).contains("Mine"));
		assertTrue(new File(ThemeHelper.getAbsThemePath("Mine")).length() > 0);

		setting.setCellGap(25);
		setting.setThemeColor(0xFFE51400);
		ItemCell first = AnallApp.getInstance().getModel().getDeskTopCells().get(0);
		AnallApp.getInstance().getModel().removeCellToDatabase(first);
		await(() -> tiles().size() == saved.size() - 1);

		GridView grid = find(local, GridView.class);
		TestSupport.clickRow(grid, 0);
		ThemeDetailAct detail = open(TestSupport.started(main, ThemeDetailAct.class), ThemeDetailAct.class);
		assertEquals("Mine", detail.mTitleBar.getText().toString());
		TestSupport.click(withText(detail.bottomContainer, "Apply"));
		PopupDialog sure = (PopupDialog) ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.confirm_btn_text).performClick();
		await(detail::isFinishing);

		assertEquals(7, setting.getCellGap());
		assertEquals(0xFF339933, setting.getThemeColor());
		assertEquals(saved, tiles());

		// a desktop left with no tiles takes the theme's tiles as well
		DBCell cells = new DBCell(ctx);
		Cursor c = cells.queryAll();
		while (c.moveToNext()) {
			cells.delete(c.getLong(c.getColumnIndex("cellid")));
		}
		c.close();
		assertEquals(0, tiles().size());
		assertEquals(2, new ThemeHelper().recoveryTheme(ctx, "Mine"));
		assertEquals(saved, tiles());
	}

	/** A file cut short, one from a newer version, or a missing one is refused and changes nothing. */
	@Test
	public void damagedNewerOrMissingThemeIsRefused() throws Exception {
		ThemeHelper helper = new ThemeHelper();
		String path = ThemeHelper.getAbsThemePath("Whole");
		assertEquals(1, helper.saveTheme(ctx, path, null));
		byte[] whole = java.nio.file.Files.readAllBytes(new File(path).toPath());
		setting.setCellGap(25);

		java.nio.file.Files.write(new File(ThemeHelper.getAbsThemePath("Cut")).toPath(),
				java.util.Arrays.copyOf(whole, whole.length - 10));
		assertEquals(-4, helper.recoveryTheme(ctx, "Cut"));

		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			f.seek(8);
			f.writeInt(13);
		}
		assertEquals(-5, helper.recoveryTheme(ctx, "Whole"));
		assertEquals(-3, helper.recoveryTheme(ctx, "Nothing"));
		assertEquals(25, setting.getCellGap());
		assertNotEquals(0, tiles().size());
		assertFalse(new File(ThemeHelper.getAbsThemePath("Nothing")).exists());
	}
}
