/*
 * Drives the colour picker inside the app under Robolectric, opening each screen from the one
 * before it and passing results back by hand through answer. The first test walks settings, tile
 * settings and picker, then checks the stored value and the launcher tile. The second types a
 * custom colour, saves it and picks it again.
 */
package com.lansavik.module.colorpicker;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.clickRow;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lansavik.R;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.module.configure.ConfigureTestBase;
import com.lansavik.module.configure.activity.CellSettingActivity;
import com.lansavik.module.configure.activity.ConfigureActivity;
import com.lansavik.module.configure.fragment.DeskTopFragment;
import com.lansavik.module.configure.util.ConfigureUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The colour picker's jobs, reached from the tile settings as cell editing reaches it. */
public class ColorPickerJobsTest extends ConfigureTestBase {

    /**
     * One-slot holder given to each openStarted call; req[0] is read right after that call and
     * passed to answer, as both tests do.
     */
    private final ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];

    @Test
    public void pickedColourIsTheTilesColourOnLauncher() throws Exception {
        startLauncher();
        ConfigureActivity settings = open(ConfigureActivity.class);
        page(settings, DeskTopFragment.class).getView().findViewById(R.id.desktop_cell).performClick();
        CellSettingActivity cells = openStarted(settings, CellSettingActivity.class, req);
        cells.findViewById(R.id.cell_color_background).performClick();
        ColorPickerActivity picker = openStarted(cells, ColorPickerActivity.class, req);
        clickRow((AbsListView) picker.findViewById(R.id.grid_main_color), 0);
        answer(cells, req[0], picker);
        assertTrue(texts(cells.getWindow().getDecorView()).contains("Lime"));
        cells.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Read after the back key press, the stored value is the first main colour with full
        // alpha, 0xffa4c400.
        assertEquals(0xffa4c400, (int) ConfigureUtils.getValue(app, 1, 0));
        // The mask drops the alpha byte, so any tile transparency passes: 0xffa4c400 & 0xffffff is
        // 0xa4c400. Waiting for six cells first keeps cell("Phone") from being looked up in a
        // half-filled layout.
        await(() -> launcher.getCellLayout().getChildCount() >= 6
                && (((ColorDrawable) cell("Phone").getBackground()).getColor() & 0xffffff) == 0xa4c400);
    }

    @Test
    public void typedCustomColourIsKeptAndPicked() throws Exception {
        ColorPickerActivity picker = open(ColorPickerActivity.class);
        picker.onWpItemSelected(new MenuItem(R.id.menu_add, "", null));
        ColorEditActivity edit = openStarted(picker, ColorEditActivity.class, req);
        edit.findViewById(R.id.img_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_color)).setText("#FF112233");
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        clickOk();
        // The colour value is the first text starting with '#' in the edit screen's view tree.
        assertEquals("#FF112233", texts(edit.findViewById(R.id.txt_color_value).getRootView()).stream()
                .filter(t -> t.startsWith("#")).findFirst().get());
        edit.onWpItemSelected(new MenuItem(R.id.menu_add, "", null));
        answer(picker, req[0], edit);
        clickRow((AbsListView) picker.findViewById(R.id.grid_custom_color), 0);
        // The picker's result carries the colour as the int extra result_color_value, so a missing
        // extra reads as 0 and fails.
        assertEquals(0xff112233, shadowOf(picker).getResultIntent().getIntExtra("result_color_value", 0));
        assertEquals(1, new CustomColorStore(app).colors.size());
    }

    private static void clickOk() {
        android.view.View ok = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        ok.performClick();
    }
}
