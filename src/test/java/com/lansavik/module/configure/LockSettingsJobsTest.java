/*
 * Tests the lock screen settings: setting a pattern password by drawing it twice, checking it on a
 * later PasswordActivity, refusing a wrong or too-short pattern, and picking an unlock sound that
 * reaches the lockscreen module's settings. Patterns are drawn as real touch gestures on the grid
 * view by draw. The test that reads a pattern back registers a user centre module first, and the
 * After method takes that provider out again so it does not carry into other tests.
 */
package com.lansavik.module.configure;

import static com.solrano.home.setting.TestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.configure.activity.ConfigureActivity;
import com.lansavik.module.configure.activity.PasswordActivity;
import com.lansavik.module.configure.activity.SoundSelectActivity;
import com.lansavik.module.configure.fragment.LockScreenFragment;
import com.lansavik.modules.lockscreen.LockscreenService;
import com.lansavik.modules.usercenter.UserCenter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

/** The lock screen page's jobs: the pattern password and the unlock sound. */
public class LockSettingsJobsTest extends ConfigureTestBase {

    private final ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];

    /** Draws the pattern of the grid's points (1-9, row by row) on a 300x300 view. */
    private static void draw(View view, int... points) {
        // Measuring, laying out and drawing once gives the view its size and point positions; the
        // tag marks the view so later calls on the same grid skip this and keep that layout.
        if (view.getTag() == null) {
            view.setTag("drawn");
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
            view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Points sit 85 px apart around the centre 150: point 6 is column 2, row 1, giving
            // x=150+1*85=235 and y=150+0*85=150, while point 1 lands at (65, 65).
            float x = 150 + ((points[i] - 1) % 3 - 1) * 85;
            float y = 150 + ((points[i] - 1) / 3 - 1) * 85;
            // The first point is a down, each later one a move 20 ms on, and a final up 10 ms
            // after the last move ends the gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * Provider added by userCenter and removed in dropUserCenter; null in tests that never call
     * userCenter.
     */
    private ModuleProvider userCenter;

    @After
    public void dropUserCenter() throws Exception {
        // The Injector's provider list is edited by reflection to take out the registered
        // provider; List.remove of an absent or null element leaves the list unchanged.
        java.lang.reflect.Field providers = Injector.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((java.util.List<?>) providers.get(Injector.getInstance())).remove(userCenter);
    }

    /** The pattern is read back only while the user centre is there (PasswordActivity.initLayout). */
    private void userCenter() {
        // A dynamic proxy of UserCenter that answers null to every call, enough for the module to
        // be present.
        final Object user = Proxy.newProxyInstance(UserCenter.class.getClassLoader(),
                new Class<?>[] { UserCenter.class }, (p, m, a) -> null);
        userCenter = new ModuleProvider() {
            @Override
            public Object provide(Context context, String key) {
                // Only the "usercenter" key is served; any other key gets null from this provider.
                return "usercenter".equals(key) ? user : null;
            }
        };
        Injector.register(userCenter);
    }

    @Test
    public void patternIsSetTwiceThenCheckedAndWrongOneRefused() throws Exception {
        userCenter();
        PasswordActivity set = open(PasswordActivity.class);
        View grid = set.findViewById(com.lansavik.module.configure.R.id.mPassWordView);
        // The main looper is idled between the two drawings so whatever the screen posted after
        // the first entry runs before the pattern is repeated.
        draw(grid, 1, 2, 3, 6);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        draw(grid, 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // A second PasswordActivity is expected to check against the pattern just set instead of
        // asking for a new one.
        PasswordActivity check = open(PasswordActivity.class);
        grid = check.findViewById(com.lansavik.module.configure.R.id.mPassWordView);
        // Four points that differ from the set pattern keep the screen open and show the
        // wrong-pattern title.
        draw(grid, 1, 5, 9, 6);
        assertFalse(check.isFinishing());
        assertEquals("Wrong pattern, try again",
                ((TextView) check.findViewById(com.lansavik.module.configure.R.id.title)).getText().toString());
        Thread.sleep(1200); // the wrong pattern stays shown, untouchable, for a second
        draw(grid, 1, 2, 3, 6);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void patternOfTooFewPointsIsNotTaken() throws Exception {
        // Two drawings of only two points are expected to leave the screen open, the pattern being
        // too short to take.
        PasswordActivity set = open(PasswordActivity.class);
        draw(set.findViewById(com.lansavik.module.configure.R.id.mPassWordView), 1, 2);
        draw(set.findViewById(com.lansavik.module.configure.R.id.mPassWordView), 1, 2);
        assertFalse(set.isFinishing());
    }

    @Test
    public void unlockSoundChosenIsStored() throws Exception {
        // Built without an explicit intent, unlike open; the lock screen page is then found among
        // the pager's fragments.
        ConfigureActivity settings = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        LockScreenFragment lock = page(settings, LockScreenFragment.class);
        lock.getView().findViewById(com.lansavik.module.configure.R.id.unlock_screen_sound).performClick();
        SoundSelectActivity sounds = openStarted(settings, SoundSelectActivity.class, req);
        // The picker was started from a fragment, so only the low 16 bits carry the fragment's
        // code, 2.
        assertEquals(2, req[0].requestCode & 0xffff);
        // Row 3 is expected to store the label "Click" and, as its value, the raw resource id of
        // sound_3 written as a decimal string.
        clickRow((AbsListView) sounds.findViewById(com.lansavik.module.configure.R.id.sound_list), 3);
        answer(settings, req[0], sounds);
        LockscreenService service = (LockscreenService) Injector.getModule("lockscreen", LockscreenService.class);
        assertEquals("Click", service.getSettings().unlockSound);
        assertEquals(String.valueOf(com.lansavik.module.configure.R.raw.sound_3), service.getSettings().unlockSoundValue);
    }
}
