/*
 * Base for the launcher tests, not a test itself. setUp takes the Robolectric application and
 * clears the program's static singletons and the Injector's module map, so each test builds
 * everything anew. start() builds WpLauncher, waits for the first cells and lays the window out at
 * a fixed 480 by 800. The helpers then find cells by title, read apps-screen texts and stored
 * rows, and send touches and looper time. Call start() before any helper that uses launcher.
 */
package com.lansavik.module.launcher;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.db.LauncherDatabase;
import com.lansavik.module.launcher.view.cell.CellView;
import com.solrano.home.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the launcher tests share: a fresh process, the started launcher, its cells, rows and touches. Not a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    /**
     * Set in setUp for every test.
     */
    Application app;
    /**
     * Set by start(). Null until a test calls it.
     */
    WpLauncher launcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so no object built in an earlier test reaches the next one.
        freshProcess();
    }

    /** Drops the program's singletons that a device would lose with its process. */
    static void freshProcess() throws Exception {
        // Each of these classes keeps a static field named "instance"; setting it to null lets
        // this test's code build a new one.
        for (Class<?> c : new Class<?>[] { LauncherConfig.class, LauncherMonitor.class,
                GalleryImageSource.class, WpLauncher.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Clearing the Injector's module map makes every module lookup go back to the providers
        // instead of returning an object cached in an earlier test.
        Field modules = Injector.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(Injector.getInstance())).clear();
    }

    WpLauncher start() throws Exception {
        launcher = Robolectric.buildActivity(WpLauncher.class).setup().get();
        // The first run fills the desktop from defaults asynchronously, so this waits until the
        // cell layout holds at least six children.
        await(() -> launcher.getCellLayout().getChildCount() >= 6);
        // Without this layout pass the views have no size or position, and centre() would give
        // wrong touch points.
        layout();
        return launcher;
    }

    void layout() {
        View root = launcher.getWindow().getDecorView();
        // Exact 480 by 800 specs give the same cell positions in every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Searches the cell layout's children in order and returns the first whose item title matches.
     * It throws AssertionError with the title, so a missing cell fails the test.
     */
    CellView cell(String title) {
        for (int i = 0; i < launcher.getCellLayout().getChildCount(); i++) {
            CellView v = (CellView) launcher.getCellLayout().getChildAt(i);
            if (title.equals(v.getCellItem().getTitle())) {
                return v;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    List<String> apps() {
        return texts(launcher.findViewById(R.id.launcher_screen_apps_root));
    }

    /** the stored row of a cell: cellX, cellY, title, color, iconPath */
    Map<String, String> row(int id) {
        // Returns an empty map when no row has this id. Lookups then give null, and await
        // conditions on it stay false until the row is stored.
        Cursor c = app.getContentResolver().query(LauncherDatabase.CONTENT_URI, null, "_id=?",
                new String[] { String.valueOf(id) }, null);
        Map<String, String> row = new HashMap<String, String>();
        if (c.moveToFirst()) {
            for (String k : new String[] { "cellX", "cellY", "title", "color", "iconPath" }) {
                row.put(k, c.getString(c.getColumnIndexOrThrow(k)));
            }
        }
        c.close();
        return row;
    }

    /**
     * Counts every stored row, cells and folder children alike.
     */
    int rows() {
        Cursor c = app.getContentResolver().query(LauncherDatabase.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** a touch on the drag layer (the launcher's root) at the centre of a view plus dx, dy */
    void touch(long down, int action, long at, float x, float y) {
        // Each event is dispatched to launcher_screen_layout and recycled afterwards. Callers pass
        // the same down time for every event of one gesture.
        MotionEvent ev = MotionEvent.obtain(down, at, action, x, y, 0);
        launcher.findViewById(R.id.launcher_screen_layout).dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Window coordinates of the view's middle: a view at (20, 100), 100 wide and 60 high, gives
     * (70, 130).
     */
    static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
    }

    void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due, such as a
        // pending long-press check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

}
