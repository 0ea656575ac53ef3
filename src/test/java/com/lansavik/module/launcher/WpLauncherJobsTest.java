/*
 * Drives the launcher's jobs end to end through WpLauncher and the activities it starts, on top of
 * LauncherTestBase's reset and helpers. Each test installs packages with TestSupport.install when
 * it needs them, calls start(), then acts with touches, key events, broadcasts or clicks. Started
 * activities are read from the shadow application and, where their work matters, built with
 * Robolectric and driven further. Results are checked in views, in the stored rows of
 * LauncherDatabase and in the intents that were started.
 */
package com.lansavik.module.launcher;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.install;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.lansavik.baseui.ui.CommonActivity;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.module.launcher.celledit.CommonIconFragment;
import com.lansavik.module.launcher.celledit.CustomIconSelectActivity;
import com.lansavik.module.launcher.view.cell.CellView;
import com.solrano.home.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The launcher's jobs, driven through WpLauncher and the screens it opens. */
public class WpLauncherJobsTest extends LauncherTestBase {

    @Test
    public void firstRunFillsDesktopFromDefaultsAndAppsFromPackages() throws Exception {
        // Installed before start(), so Notes is among the packages the first run lists on the apps
        // screen.
        install("org.example.notes", "org.example.notes.Notes", "Notes", 0);
        start();
        // cell() throws for any title missing from the desktop, so each iteration is an assertion.
        for (String t : new String[] { "Phone", "Messages", "Browser", "Settings", "Gallery" }) {
            cell(t);
        }
        // Six rows, while five titles are checked here.
        assertEquals(6, rows());
        await(() -> apps().contains("Notes"));
    }

    @Test
    public void tapOnAppCellStartsTheApp() throws Exception {
        // A package with this exact component must exist for the tap to start it.
        install("com.android.settings", "com.android.settings.Settings", "Settings", 0);
        start();
        float[] p = centre(cell("Settings"));
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, t, p[0], p[1]);
        touch(t, MotionEvent.ACTION_UP, t + 50, p[0], p[1]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.android.settings.Settings", started.getComponent().getClassName());
    }

    @Test
    public void longPressAndDragMovesCellAndStoresPlace() throws Exception {
        start();
        CellView settings = cell("Settings");
        float[] from = centre(settings);
        // The drop point is two cell widths left and one cell height below the centre of Settings.
        // The stored place checked at the end is cellX 0, cellY 6.
        float[] to = { from[0] - 2 * settings.getWidth(), from[1] + settings.getHeight() };
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, t, from[0], from[1]);
        // Twice the long-press timeout plus 50 ms lets the long press fire while the finger is
        // down, which puts the desktop in edit mode.
        idle(ViewConfiguration.getLongPressTimeout() * 2 + 50);
        assertTrue(launcher.isInEditMode());
        // Move times continue after the idled long-press time, so they are later than the down
        // event.
        long at = t + ViewConfiguration.getLongPressTimeout() * 2 + 100;
        // Five evenly spaced moves. At i = 5 the point is exactly `to`, since (to - from) * 5 / 5
        // added to from gives to.
        for (int i = 1; i <= 5; i++) {
            touch(t, MotionEvent.ACTION_MOVE, at + i * 20, from[0] + (to[0] - from[0]) * i / 5,
                    from[1] + (to[1] - from[1]) * i / 5);
        }
        // Lets the drag settle over its last position before the finger is lifted.
        idle(400);
        touch(t, MotionEvent.ACTION_UP, at + 600, to[0], to[1]);
        idle(400);
        // Back leaves edit mode. The stored place is checked afterwards and awaited, since the row
        // is written asynchronously.
        launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(launcher.isInEditMode());
        final int id = settings.getCellItem().getId();
        await(() -> "0".equals(row(id).get("cellX")) && "6".equals(row(id).get("cellY")));
    }

    @Test
    public void editedTitleColourAndIconShowOnDesktop() throws Exception {
        start();
        CellView phone = cell("Phone");
        // Edit mode first, so the tap opens the cell editor instead of starting an app.
        launcher.enterEditMode();
        float[] p = centre(phone);
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, t, p[0], p[1]);
        touch(t, MotionEvent.ACTION_UP, t + 50, p[0], p[1]);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleCellEditActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SingleCellEditActivity> editor = Robolectric.buildActivity(
                SingleCellEditActivity.class, intent).setup();
        SingleCellEditActivity edit = editor.get();
        assertNull(edit.getActionBar()); // the WP screen draws its own title and menu bar
        // title: the name page
        edit.findViewById(R.id.cell_name).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        CommonActivity names = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // The new title is typed into the name page's text field that shows "Phone". The test has
        // no further confirmation step on that page; "Calls" is expected on the desktop after
        // saving.
        TextView title = (TextView) com.solrano.home.setting.TestSupport.withText(
                names.getWindow().getDecorView(), "Phone");
        title.setText("Calls");
        // colour: the colour picker answers a colour
        edit.findViewById(R.id.cell_background).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.lansavik.module.colorpicker.ColorPickerActivity", pick.getComponent().getClassName());
        // -1 is Activity.RESULT_OK, and the colour goes in the result_color_value extra.
        shadowOf(edit).receiveResult(pick, -1, new Intent().putExtra("result_color_value", 0xff339933));
        // icon: the first bundled picture of the icon choice
        edit.findViewById(R.id.cell_image).performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // as on a touch screen, no view takes the focus by itself (the search input would open search)
        ((android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                .getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
        CustomIconSelectActivity icons = Robolectric.buildActivity(CustomIconSelectActivity.class, pick)
                .setup().get();
        // Runs the pending fragment transactions, so the fragment tagged "0" exists before it is
        // looked up.
        icons.getSupportFragmentManager().executePendingTransactions();
        CommonIconFragment common = (CommonIconFragment) icons.getSupportFragmentManager()
                .findFragmentByTag("0");
        android.widget.AdapterView<?> av = findAdapterView(common.getView());
        // Clicks position 1 with id 1 and no view, then confirms with menu_choose. The icon screen
        // must finish and answer an icon_path.
        av.performItemClick(null, 1, 1);
        common.onMenuItemSelected(new MenuItem(R.id.menu_choose, "", null));
        assertTrue(icons.isFinishing());
        String path = shadowOf(icons).getResultIntent().getStringExtra("icon_path");
        // The icon screen's result code and intent are handed to the editor as its activity
        // result. After that, saving carries the title, colour and icon together.
        shadowOf(edit).receiveResult(pick, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        edit.onWpItemSelected(new MenuItem(R.id.menu_save, "", null));
        await(edit::isFinishing);
        // The editor's lifecycle is ended so the desktop receives the edit before the checks
        // below.
        editor.pause().stop().destroy();
        await(() -> "Calls".equals(phone.getCellItem().getTitle()));
        assertTrue(texts(phone).contains("Calls"));
        // ORing in 0xff000000 compares only the red, green and blue parts, whatever alpha the tile
        // applies.
        assertEquals(0xff339933, ((ColorDrawable) phone.getBackground()).getColor() | 0xff000000);
        assertEquals(path, phone.getCellItem().getIconPath());
        final int id = phone.getCellItem().getId();
        // The same title and icon path must also reach the stored row, which is written
        // asynchronously.
        await(() -> "Calls".equals(row(id).get("title")) && path.equals(row(id).get("iconPath")));
    }

    /**
     * Depth-first search in child order. Returns the first AdapterView found, the view itself if
     * it is one, or null when the tree has none.
     */
    static android.widget.AdapterView<?> findAdapterView(View v) {
        if (v instanceof android.widget.AdapterView) {
            return (android.widget.AdapterView<?>) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.AdapterView<?> a = findAdapterView(g.getChildAt(i));
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }

    /** the menu of the current screen, opened with the menu key: its items and what each starts */
    List<String> menu(String... screens) {
        // Opens the menu of whichever screen is showing. The dialog is the latest AlertDialog, its
        // item texts are returned, and the first screens.length items are clicked in order, each
        // checked against the activity class it starts.
        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        List<String> items = texts(dialog.getListView());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(dialog).clickOnItem(i);
            assertEquals(screens[i], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        return items;
    }

    @Test
    public void homeAndAppsMenusOpenTheirScreens() throws Exception {
        start();
        assertEquals(java.util.Arrays.asList("Settings", "Theme", "Wallpaper", "Widgets"), menu(
                "com.lansavik.module.configure.activity.ConfigureActivity",
                "com.lansavik.module.themes.ThemesActivity",
                "com.lansavik.module.wallpaper.activity.WallPaperActivity",
                "com.lansavik.module.configure.activity.WidgetManagerActivity"));
        // Screen 1 is the apps screen, whose menu offers different items from the home screen's.
        launcher.getWorkspace().snapToScreen(1, false);
        assertEquals(java.util.Arrays.asList("Search", "Hide apps"), menu(
                "com.lansavik.module.search.ui.SearchActivity",
                "com.lansavik.module.configure.activity.HideAppActivity"));
    }

    @Test
    public void removedPackageLeavesAppsScreen() throws Exception {
        install("org.example.notes", "org.example.notes.Notes", "Notes", 0);
        install("org.example.maps", "org.example.maps.Maps", "Maps", 0);
        start();
        await(() -> apps().contains("Notes"));
        // The package is removed from the package manager before the broadcast, so any query the
        // launcher makes no longer finds it.
        shadowOf(app.getPackageManager()).removePackage("org.example.notes");
        // Unlike the replace test, there is no EXTRA_REPLACING here, so Notes must leave the apps
        // screen while Maps stays.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
        await(() -> !apps().contains("Notes"));
        assertTrue(apps().contains("Maps"));
    }
}
