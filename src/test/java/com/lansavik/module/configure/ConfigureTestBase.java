/*
 * Shared setup for the configure tests: each test begins with reset launcher singletons and an
 * empty Injector module map, can start the launcher and wait for its cells, and opens screens the
 * way the system would. openStarted and answer form a pair: the first consumes the next for-result
 * start of an activity and builds the target screen from that intent, the second returns the
 * target's result code and intent to the starter.
 */
package com.lansavik.module.configure;

import static com.solrano.home.setting.TestSupport.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.cell.CellView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

/** What the configure tests share: a fresh process, the started launcher, screens and their answers. Not a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ConfigureTestBase {

    protected Application app;
    protected WpLauncher launcher;

    @Before
    public void setUp() throws Exception {
        // The static instance field of each of the four launcher classes is nulled by reflection
        // and the Injector's module map is cleared, so singletons and modules built in an earlier
        // test are not reused.
        app = RuntimeEnvironment.getApplication();
        for (String c : new String[] { "LauncherConfig", "LauncherMonitor", "GalleryImageSource", "WpLauncher" }) {
            Field f = Class.forName("com.lansavik.module.launcher." + c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field modules = Injector.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(Injector.getInstance())).clear();
    }

    protected WpLauncher startLauncher() throws Exception {
        // setup() runs the full create, start and resume lifecycle; the wait then holds until the
        // cell layout has at least six children, which the tests take as the desktop being filled.
        launcher = Robolectric.buildActivity(WpLauncher.class).setup().get();
        await(() -> launcher.getCellLayout().getChildCount() >= 6);
        return launcher;
    }

    protected CellView cell(String title) {
        CellLayout layout = launcher.getCellLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Each child is cast to CellView and matched on its item's title; the first match
            // wins, and a title not found fails the test with an AssertionError.
            CellView v = (CellView) layout.getChildAt(i);
            if (title.equals(v.getCellItem().getTitle())) {
                return v;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        // The explicit intent names cls, so the screen is built with its own component and the
        // same lifecycle as the launcher.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Opens the screen the activity started for a result, as the system does. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] req) {
        // Consumes the next for-result start, so a second call reads the one after it; none fails
        // with the starter's class name. setClassName points the captured intent at cls so
        // Robolectric builds that screen with the extras the starter supplied.
        req[0] = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), req[0]);
        return Robolectric.buildActivity(cls, req[0].intent.setClassName(from, cls.getName())).setup().get();
    }

    /** Hands the answer of done back to from. */
    protected static void answer(Activity from, ShadowActivity.IntentForResult req, Activity done) {
        // The result code and intent are whatever done last passed to setResult, as recorded by
        // its shadow.
        shadowOf(from).receiveResult(req.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The fragment of the pager screen whose class is cls. */
    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment of that class among those the support fragment manager holds
        // right now; a page not yet added fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The view under root that shows exactly this text. */
    protected static View withText(View root, String text) {
        // Depth-first, a parent before its children, returning the first match; contentEquals
        // compares the shown CharSequence with the text, so styled text still matches. Null when
        // nothing matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
