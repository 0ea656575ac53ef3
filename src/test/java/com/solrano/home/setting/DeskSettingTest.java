/*
 * Each test starts from a fresh process state, opens SettingAct, clicks a row on its desk page,
 * follows the item screen that the click started, and hands that screen's result back the way the
 * system would. It then checks the value through a DeskSetting built over the same application.
 * The shared setting object is created in setUp, so a test can seed a stored value before
 * SettingAct reads it. The act field is assigned inside each test, and desk, clickRow and answer
 * all depend on it. The reset test changes the static BasePath.DATA_EXSTORAGE_PATH and puts it
 * back in a finally block, because statics outlive a test.
 */
package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.tap;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.util.BasePath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Desktop settings page (SettingAct / DeskSettingView): a row opens its item screen (SettingDeskItemsAct or
 * ColorPickerAct), the answer comes back through onActivityResult and lands in DeskSetting, where the launcher reads
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskSettingTest {

	/**
	 * Reads the same stored settings that the item screens write, so after each answer it shows
	 * what was stored.
	 */
	private DeskSetting setting;
	/**
	 * Assigned in each test before desk, clickRow or answer is called, since all three dereference
	 * it.
	 */
	private SettingAct act;

	@Before
	public void setUp() throws Exception {
		// Singletons are dropped before DeskSetting is built, so no state carries over from an
		// earlier test.
		TestSupport.freshProcess();
		setting = new DeskSetting(RuntimeEnvironment.getApplication());
	}

	private View desk() {
		// The desk settings page is the first page of SettingAct's view list, and every row id is
		// looked up under it.
		return act.viewlist.get(0);
	}

	/** Clicks a row of the desk page and returns the request it started. */
	private ShadowActivity.IntentForResult clickRow(int id) {
		desk().findViewById(id).performClick();
		// Takes the next request started for a result, so after a second click the second request
		// is the one returned.
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		return req;
	}

	/** Hands the finished item screen's answer back to the settings page, as the system does. */
	private void answer(ShadowActivity.IntentForResult req, Activity item) {
		// Where the test never calls finish, as in the style test, this also proves the item
		// screen closed itself.
		assertTrue(item.isFinishing());
		TestSupport.answer(act, req, item);
	}

	@Test
	public void showingTileTextIsStoredForTheLauncher() {
		// The stored default is 1, and the tap on the item screen changes it to 0.
		assertEquals(1, setting.getDisplayCellText());
		act = open(new Intent(RuntimeEnvironment.getApplication(), SettingAct.class), SettingAct.class);
		ShadowActivity.IntentForResult req = clickRow(R.id.tile_text_show);
		SettingDeskItemsAct item = open(req.intent, SettingDeskItemsAct.class);
		// Sends a touch down and up instead of a click, because the toggle is flipped by touch
		// events.
		tap(item.findViewById(7));
		// Finished by hand before answering, since answer asserts that the item screen is
		// finishing.
		item.finish();
		answer(req, item);

		assertEquals(0, setting.getDisplayCellText());
		// The stored value 0 appears in the row as On.
		assertTrue(texts(desk().findViewById(R.id.tile_text_show)).contains("On"));
	}

	/** Without external storage the data folder lies in files: a reset keeps the themes saved there. */
	@Test
	public void resetKeepsTheThemesOfADataFolderInsideFiles() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Kept so the static path can be restored in finally, because it would otherwise leak into
		// later tests.
		String root = BasePath.DATA_EXSTORAGE_PATH;
		File data = new File(ctx.getFilesDir(), "anall");
		File theme = new File(data, "kept.theme");
		File other = new File(ctx.getFilesDir(), "other.dat");
		data.mkdirs();
		assertTrue(theme.createNewFile() && other.createNewFile());
		// Points the data path at a folder inside files, ending in a separator, as the stored form
		// expects.
		BasePath.DATA_EXSTORAGE_PATH = data.getAbsolutePath() + File.separator;
		try {
			act = open(new Intent(ctx, SettingAct.class), SettingAct.class);
			desk().findViewById(R.id.set_settings_clear).performClick();
			// Reset only runs after the OK in the confirmation dialog, which is found in the
			// latest dialog's decor view.
			TestSupport.click(TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ctx.getString(R.string.ok)));
			// The reset removes other files from the files folder but keeps the theme file inside
			// the data folder.
			assertFalse(other.exists());
			assertTrue(theme.exists());
		} finally {
			BasePath.DATA_EXSTORAGE_PATH = root;
			// Drops the singletons again after the reset has touched the files and databases they
			// hold.
			TestSupport.freshProcess();
		}
	}

	@Test
	public void settingStyleChooserChecksTheStoredStyle() {
		act = open(new Intent(RuntimeEnvironment.getApplication(), SettingAct.class), SettingAct.class);
		ShadowActivity.IntentForResult req = clickRow(R.id.set_settings_theme);
		SettingDeskItemsAct item = open(req.intent, SettingDeskItemsAct.class);
		RadioGroup styles = find(item.getWindow().getDecorView(), RadioGroup.class);
		// The radio ids match style values: id 1 is checked while style 1 is stored, and checking
		// id 0 stores 0.
		assertEquals(1, styles.getCheckedRadioButtonId());
		styles.check(0);
		// No finish call here, because checking a style ends the item screen on its own.
		answer(req, item);
		assertEquals(0, setting.getSettingStyle());
		// Reopening the chooser proves it checks the stored style rather than a fixed one.
		item = open(clickRow(R.id.set_settings_theme).intent, SettingDeskItemsAct.class);
		assertEquals(0, find(item.getWindow().getDecorView(), RadioGroup.class).getCheckedRadioButtonId());
	}

	private String alphaRow() {
		// The row's texts are joined by List.toString, so a regular expression can match across
		// them.
		return texts(desk().findViewById(R.id.tile_bg_alpha)).toString();
	}

	/**
	 * The row and its picker show transparency, DeskSetting keeps the opacity the launcher applies (255 * value / 100):
	 * both directions turn one into the other.
	 */
	@Test
	public void tileTransparencyIsStoredAsOpacity() {
		// An opacity of 30 shows as a transparency of 100 - 30 = 70%.
		setting.setCellAlpha(30);
		act = open(new Intent(RuntimeEnvironment.getApplication(), SettingAct.class), SettingAct.class);
		// The optional space allows the row's text to be split with or without a space before the
		// percent.
		assertTrue(alphaRow().matches(".*Background\\s?70%.*"));

		ShadowActivity.IntentForResult req = clickRow(R.id.tile_bg_alpha);
		SettingDeskItemsAct item = open(req.intent, SettingDeskItemsAct.class);
		SeekBar bg = find(item.getWindow().getDecorView(), SeekBar.class);
		assertEquals(70, bg.getProgress());
		// A transparency of 55 is stored as an opacity of 100 - 55 = 45.
		bg.setProgress(55);
		item.finish();
		answer(req, item);
		// The row is redrawn from the stored value on resume.
		act.onResume();

		assertEquals(45, setting.getCellAlpha());
		// Only the background opacity changes; the foreground reads 100.
		assertEquals(100, setting.getCellFGAlpha());
		assertTrue(alphaRow(), alphaRow().matches(".*Background\\s?55%.*"));
	}

	@Test
	public void pickedTileColourIsStoredAndCancelKeepsIt() {
		act = open(new Intent(RuntimeEnvironment.getApplication(), SettingAct.class), SettingAct.class);
		ShadowActivity.IntentForResult req = clickRow(R.id.tile_bg_color);
		ColorPickerAct picker = open(req.intent, ColorPickerAct.class);
		GridView grid = find(picker.viewlist.get(0), GridView.class);
		// The colour at adapter position 3 is read before the click, so the stored value can be
		// compared with it.
		int colour = (Integer) grid.getAdapter().getItem(3);
		// The item click with no view picks the colour and finishes the picker, which answer
		// asserts.
		grid.performItemClick(null, 3, 3);
		answer(req, picker);
		assertEquals(colour, setting.getThemeColor());
		// Picking a colour also sets the restore-theme flag to 1.
		assertEquals(1, setting.getRestoreTheme());

		req = clickRow(R.id.tile_bg_color);
		picker = open(req.intent, ColorPickerAct.class);
		// Finishing without picking anything is a cancel, and the earlier colour stays stored.
		picker.finish();
		answer(req, picker);
		assertEquals(colour, setting.getThemeColor());
	}

	/** A new column count or background needs the desktop rebuilt: settings close (count) or restart (background). */
	@Test
	public void changesThatNeedARebuildCloseOrRestartSettings() {
		act = open(new Intent(RuntimeEnvironment.getApplication(), SettingAct.class), SettingAct.class);
		// The column count is stored on the click itself, with no result round trip back to
		// SettingAct.
		desk().findViewById(R.id.tile_count).performClick();
		SettingDeskItemsAct count = open(TestSupport.started(act, SettingDeskItemsAct.class), SettingDeskItemsAct.class);
		((RadioButton) count.findViewById(1)).performClick();
		assertEquals(6, setting.getCellCount());
		// On its next resume SettingAct sees the changed count and closes.
		act.onResume();
		assertTrue(act.isFinishing());

		act = open(new Intent(RuntimeEnvironment.getApplication(), SettingAct.class), SettingAct.class);
		desk().findViewById(R.id.desk_bg_color).performClick();
		SettingDeskItemsAct paper = open(TestSupport.started(act, SettingDeskItemsAct.class), SettingDeskItemsAct.class);
		((RadioButton) paper.findViewById(1)).performClick();
		assertEquals(1, setting.getThemePaper());
		// A background change leaves settings open until the next resume.
		assertFalse(act.isFinishing());
		act.onResume();
		assertTrue(act.isFinishing());
		// On that resume settings finish and start a new SettingAct, which started asserts.
		TestSupport.started(act, SettingAct.class);
	}
}
