/*
 * Drives the settings screens end to end under Robolectric and checks that each choice lands both
 * in the values read through ConfigureUtils and in what the launcher or a settings page shows
 * afterwards. Most tests follow one path: click an entry on a settings page, take the screen that
 * click started for a result with openStarted, act on that screen, then hand its result back with
 * answer. The shared req slot carries the captured request between those two calls, so answer must
 * follow openStarted in the same test. Stored values are read by number (101, 103, 106, 2) exactly
 * as the screens write them.
 */
package com.lansavik.module.configure;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.clickRow;
import static com.solrano.home.setting.TestSupport.install;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavik.baseui.view.SeekbarPreference;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.module.configure.activity.BackgroundActivity;
import com.lansavik.module.configure.activity.CellSettingActivity;
import com.lansavik.module.configure.activity.CitySelectActivity;
import com.lansavik.module.configure.activity.ConfigureActivity;
import com.lansavik.module.configure.activity.HideAppActivity;
import com.lansavik.module.configure.activity.LanguageActivity;
import com.lansavik.module.configure.activity.WidgetManagerActivity;
import com.lansavik.module.configure.fragment.AppListFragment;
import com.lansavik.module.configure.fragment.DeskTopFragment;
import com.lansavik.module.configure.fragment.SystemWidgetFragment;
import com.lansavik.module.configure.fragment.WpWidgetFragment;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.module.launcher.view.cell.TimeCellView;
import com.solrano.home.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Configure's jobs, driven from WpLauncher and the settings screens it opens. */
public class ConfigureJobsTest extends ConfigureTestBase {

    /**
     * One-element holder so openStarted can return the new screen and also pass back the captured
     * start request, which answer and the request-code checks need later; each test overwrites it.
     */
    private final ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];

    @Test
    public void whiteBackgroundChosenOnDesktopPageReachesLauncher() throws Exception {
        startLauncher();
        ConfigureActivity settings = open(ConfigureActivity.class);
        DeskTopFragment desktop = page(settings, DeskTopFragment.class);
        desktop.getView().findViewById(com.lansavik.module.configure.R.id.desktop_background).performClick();
        BackgroundActivity background = openStarted(settings, BackgroundActivity.class, req);
        withText(background.getWindow().getDecorView(), "White").performClick();
        // Picking White is checked in two places before the screen is left: the value under key
        // 103 reads 0 and the shared CellHelper instance already reports Color.WHITE, so the
        // change is expected on the click, not on return.
        assertEquals(0, (int) ConfigureUtils.getValue(app, 103, 1));
        assertEquals(Color.WHITE, CellHelper.getInstance().getBackgroundColor());
        // Back is pressed before answer so the screen has set its result; answer then copies that
        // result code and intent into settings, and only after that is "White" expected among the
        // desktop page's texts.
        background.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        answer(settings, req[0], background);
        assertTrue(texts(desktop.getView()).contains("White"));
    }

    @Test
    public void tileGapSliderIsDraggedAndStored() throws Exception {
        ConfigureActivity settings = open(ConfigureActivity.class);
        page(settings, DeskTopFragment.class).getView().findViewById(com.lansavik.R.id.desktop_cell).performClick();
        CellSettingActivity cells = openStarted(settings, CellSettingActivity.class, req);
        View root = cells.getWindow().getDecorView();
        // The decor view is measured and laid out at 480x800 by hand so the seek bar has a real
        // size and window position; without this getWidth and getLocationInWindow would give zeros
        // and the touches would miss the bar.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        SeekBar gap = ((SeekbarPreference) cells.findViewById(com.lansavik.R.id.progress_cell_space)).getSeekBar();
        int[] at = new int[2];
        gap.getLocationInWindow(at); // a finger on the window, where the bar shows
        // The touch row is the bar's vertical middle and the end point its last pixel, e.g. a bar
        // at x=20 with width 400 ends at x=419, so the drag runs to the far right end.
        float y = at[1] + gap.getHeight() / 2f, right = at[0] + gap.getWidth() - 1;
        long t = SystemClock.uptimeMillis();
        // One gesture with a single down time and rising event times: down 5 px inside the left
        // edge, move to the middle, move to the end, then up; sending it through the root lets
        // normal touch dispatch find the bar.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + gap.getWidth() / 2f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, right, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, right, y, 0));
        // Dragged to its right end the bar reports 30; the value under key 2 is checked only after
        // back is pressed, which is when the screen is expected to save it.
        assertEquals(30, gap.getProgress());
        cells.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(30, (int) ConfigureUtils.getValue(app, 2, 0));
    }

    @Test
    public void hiddenAppLeavesLauncherAppList() throws Exception {
        // Two apps are installed so that after one is hidden the other, still listed, shows the
        // launcher's list was rebuilt.
        install("org.example.notes", "org.example.notes.Notes", "Notes", 0);
        install("org.example.maps", "org.example.maps.Maps", "Maps", 0);
        startLauncher();
        // The launcher's app list fills asynchronously; waiting for "Notes" makes sure the app to
        // hide is listed before the settings flow starts.
        await(() -> texts(launcher.findViewById(R.id.launcher_screen_apps_root)).contains("Notes"));
        ConfigureActivity settings = open(ConfigureActivity.class);
        page(settings, AppListFragment.class).getView()
                .findViewById(com.lansavik.module.configure.R.id.app_list_hide).performClick();
        HideAppActivity hide = openStarted(settings, HideAppActivity.class, req);
        // The adapter is polled for rather than read at once, since the grid may not have one as
        // soon as the screen is set up.
        await(() -> ((AbsListView) hide.findViewById(com.lansavik.module.configure.R.id.grid_app_list)).getAdapter() != null);
        AbsListView grid = hide.findViewById(com.lansavik.module.configure.R.id.grid_app_list);
        // Rows are scanned by each item's toString to find the one labelled "Notes", as the test
        // does not fix the row order.
        int notes = 0;
        while (!"Notes".equals(grid.getAdapter().getItem(notes).toString())) {
            notes++;
        }
        clickRow(grid, notes);
        hide.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        // Waiting for "Maps" lets the list reload first; checking only that "Notes" is gone could
        // pass on a list caught empty mid-refresh.
        await(() -> texts(launcher.findViewById(R.id.launcher_screen_apps_root)).contains("Maps"));
        assertFalse(texts(launcher.findViewById(R.id.launcher_screen_apps_root)).contains("Notes"));
    }

    @Test
    public void hidingWithNothingChosenIsRefused() throws Exception {
        startLauncher();
        // Opened directly with no app ticked, the screen is expected to ignore back and stay open.
        HideAppActivity hide = open(HideAppActivity.class);
        hide.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(hide.isFinishing());
    }

    @Test
    public void photosWidgetGoesOnDesktop() throws Exception {
        startLauncher();
        // The cell count is taken before adding so the later wait can require exactly one new
        // child.
        int before = launcher.getCellLayout().getChildCount();
        WidgetManagerActivity widgets = open(WidgetManagerActivity.class);
        AbsListView grid = page(widgets, WpWidgetFragment.class).getView()
                .findViewById(com.lansavik.module.configure.R.id.grid_widgets);
        // Row 1 of the launcher's own widget grid is expected to place a widget at once and close
        // the manager, with no bind step.
        clickRow(grid, 1);
        assertTrue(widgets.isFinishing());
        await(() -> launcher.getCellLayout().getChildCount() == before + 1);
    }

    @Test
    public void systemWidgetGoesOnDesktopOnceUserAllowsBinding() throws Exception {
        // A provider description built by hand, with a 100x100 minimum size and the label "Clock",
        // is registered on the shadow AppWidgetManager so the system widget page has it to list at
        // row 0.
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("org.example.clock", "org.example.clock.ClockWidget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = "org.example.clock";
        clock.providerInfo.name = "org.example.clock.ClockWidget";
        clock.providerInfo.nonLocalizedLabel = "Clock";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        clock.minWidth = 100;
        clock.minHeight = 100;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(clock);
        startLauncher();
        int before = launcher.getCellLayout().getChildCount();
        WidgetManagerActivity widgets = open(WidgetManagerActivity.class);
        AbsListView grid = page(widgets, SystemWidgetFragment.class).getView()
                .findViewById(com.lansavik.module.configure.R.id.grid_widgets);
        clickRow(grid, 0);
        // Unlike the other flows no screen is opened here: the bind request is read off the shadow
        // and answered by hand, taking the part of the system's bind dialog.
        req[0] = shadowOf(widgets).getNextStartedActivityForResult();
        assertNotNull("no bind request started", req[0]);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, req[0].intent.getAction());
        assertEquals(2, req[0].requestCode & 0xffff); // the fragment's code, as the support library sends it
        // The id is the one the manager put in its bind request; reusing it in the bind call and
        // in the result lets the manager match the answer to that request.
        int id = req[0].intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true); // the user allows it
        AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(id, clock.provider);
        shadowOf(widgets).receiveResult(req[0].intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // After RESULT_OK carrying that id the manager is expected to finish and the desktop to
        // gain exactly one child.
        assertTrue(widgets.isFinishing());
        await(() -> launcher.getCellLayout().getChildCount() == before + 1);
    }

    @Test
    public void cityPickedForTimeCellComesBackToIt() throws Exception {
        startLauncher();
        // Every desktop child is scanned and the last TimeCellView found is kept; its location
        // area is what opens the city picker.
        TimeCellView time = null;
        for (int i = 0; i < launcher.getCellLayout().getChildCount(); i++) {
            if (launcher.getCellLayout().getChildAt(i) instanceof TimeCellView) {
                time = (TimeCellView) launcher.getCellLayout().getChildAt(i);
            }
        }
        time.findViewById(R.id.layout_location).performClick();
        CitySelectActivity cities = openStarted(launcher, CitySelectActivity.class, req);
        // The launcher itself started the picker, so the request code is compared whole, without
        // the low-16-bit masking used for requests from settings fragments.
        assertEquals(102, req[0].requestCode);
        ((TextView) cities.findViewById(com.lansavik.module.configure.R.id.search_key)).setText("深");
        AbsListView results = cities.findViewById(com.lansavik.module.configure.R.id.result_list);
        assertEquals("深圳", texts(results).get(0));
        clickRow(results, 0);
        // Handing the picker's result to the launcher is what should update the time cell's city
        // label and the value under key 106.
        answer(launcher, req[0], cities);
        assertEquals("深圳", ((TextView) time.findViewById(R.id.city)).getText().toString());
        assertEquals("101280601", ConfigureUtils.getValue(app, 106, ""));
    }

    @Test
    public void languageIsStoredAndShown() throws Exception {
        ConfigureActivity settings = open(ConfigureActivity.class);
        DeskTopFragment desktop = page(settings, DeskTopFragment.class);
        desktop.getView().findViewById(com.lansavik.module.configure.R.id.desktop_language).performClick();
        LanguageActivity language = openStarted(settings, LanguageActivity.class, req);
        // Choosing row 1 of the options list is expected to store 1 under key 101 and, once the
        // result is returned, show "English" on the desktop page.
        clickRow((AbsListView) language.findViewById(com.lansavik.module.configure.R.id.list_options), 1);
        answer(settings, req[0], language);
        assertEquals(1, (int) ConfigureUtils.getValue(app, 101, 0));
        assertTrue(texts(desktop.getView()).contains("English"));
    }
}
