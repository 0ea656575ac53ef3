/*
 * Drives the lock screen end to end under Robolectric. setUp clears the lock screen and launcher
 * singletons, the support LocalBroadcastManager and the Injector's modules. lockAtScreenOff builds
 * WpLauncher, runs the LockService it started and sends screen-off, then builds the
 * KeyguardActivity that the service started. Tests act through broadcasts, touches on lockLayout,
 * the notification listener, the configure screens and the injected lockscreen and torch modules.
 * They read back the element views hosted in lockLayout. element, text and listView use the lock
 * field, so lockAtScreenOff must run before them.
 */
package com.lansavik.module.lockscreen.activity;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.clickRow;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.settle;
import static com.solrano.home.setting.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.utils.UPreference;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.activity.ConfigureActivity;
import com.lansavik.module.configure.activity.KeyGuardStyleActivity;
import com.lansavik.module.configure.activity.KeyguardStyleDetailActivity;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.lockscreen.bean.element.ImageElement;
import com.lansavik.module.lockscreen.bean.element.LockBackground;
import com.lansavik.module.lockscreen.bean.element.LockBattery;
import com.lansavik.module.lockscreen.bean.element.LockCalendar;
import com.lansavik.module.lockscreen.bean.element.LockTime;
import com.lansavik.module.lockscreen.bean.element.LockWeather;
import com.lansavik.module.lockscreen.helper.LockHelper;
import com.lansavik.module.lockscreen.notification.NotificationAccessibilityService;
import com.lansavik.module.lockscreen.notification.NotificationManager;
import com.lansavik.module.lockscreen.registry.ElementRegistry;
import com.lansavik.module.lockscreen.service.LockService;
import com.lansavik.module.lockscreen.service.LockSettings;
import com.lansavik.module.lockscreen.service.LockscreenManager;
import com.lansavik.module.lockscreen.view.ElementHost;
import com.lansavik.module.lockscreen.view.LockListView;
import com.lansavik.modules.lockscreen.LockscreenConfig;
import com.lansavik.modules.lockscreen.LockscreenService;
import com.lansavik.modules.lockscreen.settings.LockscreenSettings;
import com.lansavik.module.wallpaper.activity.WallPaperActivity;
import com.lansavik.modules.torch.TorchModule;
import com.solrano.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSoundPool;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The lock screen's jobs, from WpLauncher's start of the lock service. */
@RunWith(RobolectricTestRunner.class)
public class LockscreenJobsTest {

    /**
     * Set in setUp for every test.
     */
    Application app;
    /**
     * The single LockService instance. Once set, runService delivers later start intents to it
     * instead of building another.
     */
    LockService service;
    /**
     * Set by lockAtScreenOff. Null in tests that never lock.
     */
    KeyguardActivity lock;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each class keeps a static "instance" field; nulling it lets this test's code build a
        // fresh one.
        for (Class<?> c : new Class<?>[] {ElementRegistry.class, NotificationManager.class,
                LockscreenManager.class, LockSettings.class, LockHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The support LocalBroadcastManager also keeps a static instance. Clearing it drops
        // receivers that an earlier test's objects registered there.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        // The same four launcher singletons LauncherTestBase.freshProcess clears, found by name
        // here.
        for (String c : new String[] {"LauncherConfig", "LauncherMonitor", "GalleryImageSource", "WpLauncher"}) {
            Field f = Class.forName("com.lansavik.module.launcher." + c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Without this, module lookups would return objects cached in an earlier test.
        Field modules = Injector.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(Injector.getInstance())).clear();
    }

    /** Starts the launcher, runs the lock service it starts, turns the screen off: the lock screen is up. */
    KeyguardActivity lockAtScreenOff() throws Exception {
        // Only the launcher's setup is needed; it starts the lock service, whose intent runService
        // picks up.
        Robolectric.buildActivity(WpLauncher.class).setup();
        service = runService(LockService.class);
        screenOff();
        // Other activities may have been started first. They are skipped until a KeyguardActivity
        // intent appears, and null means none was started.
        Intent shown = shadowOf(app).getNextStartedActivity();
        while (shown != null && !KeyguardActivity.class.getName().equals(shown.getComponent().getClassName())) {
            shown = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no lock screen at screen-off", shown);
        lock = Robolectric.buildActivity(KeyguardActivity.class, shown).setup().get();
        // Waits until the minute element is placed and lockLayout has a width. Swipe coordinates
        // taken from its size mean nothing before layout.
        await(() -> element(LockTime.MinuteUnit.class) != null && lock.lockLayout.getWidth() > 0);
        return lock;
    }

    void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idles 300 ms of looper time so the screen-off receiver and the work it posts run before
        // the caller looks for the started lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the next started service of that class as the system would. */
    LockService runService(Class<LockService> cls) {
        // Started services are drained in order until one of the given class appears.
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull("service not started", intent);
        // A service built earlier gets the intent through onStartCommand directly, as the system
        // does with a running service. The first call builds it through create and startCommand.
        if (service != null) {
            service.onStartCommand(intent, 0, 1);
            return service;
        }
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    <T> TextView element(Class<T> type) {
        for (int i = 0; i < lock.lockLayout.getChildCount(); i++) {
            View v = lock.lockLayout.getChildAt(i);
            if (v instanceof ElementHost && type.isInstance(((ElementHost) v).getElement())) {
                // A host that is not a TextView yields a new, empty TextView. The caller can then
                // test for presence, but text() gives "" for it.
                return v instanceof TextView ? (TextView) v : new TextView(app);
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no element of that type is in lockLayout.
     */
    String text(Class<?> type) {
        return element(type).getText().toString();
    }

    static void touch(View v, int action, float x, float y) {
        // Each event takes its own time as both down time and event time.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void swipe(View v, float x0, float y0, float x1, float y1) {
        // One down, five evenly spaced moves ending at the end point, then an up there.
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void screenOffShowsTimeDateBatteryAndCalendar() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sent as sticky before the lock starts, so a battery receiver registered later still
        // receives this charging state at registration.
        app.sendStickyBroadcast(battery);
        // Read before the lock starts. A minute that turns during start-up then still matches
        // either this time or the later one.
        Calendar before = Calendar.getInstance();
        lockAtScreenOff();
        settle(200);

        // the clock as h:m digits, read at the time either side of the lock screen's start
        String shown = Integer.parseInt(text(LockTime.HourDecade.class) + text(LockTime.HourUnit.class))
                + ":" + text(LockTime.MinuteUnit.class);
        Calendar now = Calendar.getInstance();
        assertTrue(shown, shown.equals(clock(before)) || shown.equals(clock(now)));

        // Calendar.DAY_OF_WEEK runs 1 to 7 starting at Sunday, so Sunday reads index 0 of the week
        // array.
        String week = app.getResources().getStringArray(R.array.week)[now.get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date()) + "    " + week,
                text(LockCalendar.GreCalendar.class));
        // Charging at level 45 of scale 100 shows the charging text followed by " 45%".
        assertEquals(app.getString(R.string.keyguard_element_battery_charging) + " 45%",
                text(LockBattery.ChargeStateText.class));
        assertTrue(LockscreenManager.getInstance(app).isShowing());
    }

    @Test
    public void batteryTextFollowsTheCharger() throws Exception {
        lockAtScreenOff();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4));
        settle(100);
        // Level 3 of scale 4 gives 3 * 100 / 4 = 75, so the full-battery text is followed by "
        // 75%".
        assertEquals(app.getString(R.string.keyguard_element_battery_full) + " 75%",
                text(LockBattery.ChargeStateText.class));

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        settle(100);
        // While discharging, the charge text is hidden instead of showing a level.
        assertEquals(View.GONE, element(LockBattery.ChargeStateText.class).getVisibility());
    }

    String clock(Calendar c) {
        // Mirrors what the lock shows: the hour without a leading zero, then only the minute's
        // last digit, since only the MinuteUnit element is read.
        boolean h24 = android.text.format.DateFormat.is24HourFormat(app);
        int h = c.get(h24 ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        // With the 12-hour format, 00:37 gives HOUR 0, shown as 12, and 37 % 10 = 7, so "12:7".
        return (h == 0 && !h24 ? 12 : h) + ":" + c.get(Calendar.MINUTE) % 10;
    }

    @Test
    public void swipeUpUnlocks() throws Exception {
        lockAtScreenOff();
        View layout = lock.lockLayout;
        int x = layout.getWidth() / 2;
        // An upward swipe from 20 px above the bottom to a third of the height. It must detach
        // lockLayout, hide the container and end the showing state.
        swipe(layout, x, layout.getHeight() - 20, x, layout.getHeight() / 3);
        settle(100);

        assertNull(layout.getParent());
        assertEquals(View.GONE, lock.container.getVisibility());
        assertFalse(LockscreenManager.getInstance(app).isShowing());
    }

    @Test
    public void shortSwipeDoesNotUnlock() throws Exception {
        lockAtScreenOff();
        View layout = lock.lockLayout;
        // The same direction but only 40 px long. The layout must stay attached and the lock must
        // stay showing.
        swipe(layout, 100, layout.getHeight() - 20, 100, layout.getHeight() - 60);
        settle(100);

        assertNotNull(layout.getParent());
        assertTrue(LockscreenManager.getInstance(app).isShowing());
    }

    @Test
    public void postedNotificationIsListedAndSwipedAway() throws Exception {
        lockAtScreenOff();
        // The listener service is built on its own and fed a notification by hand, as the system
        // would post one.
        NotificationAccessibilityService listener =
                Robolectric.buildService(NotificationAccessibilityService.class).create().get();
        Notification n = new Notification.Builder(app, "x").setContentTitle("Mail from Ann")
                .setContentText("Lunch?").setSmallIcon(android.R.drawable.sym_action_email).build();
        StatusBarNotification sbn = new StatusBarNotification("com.mail", "com.mail", 7, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
        listener.onNotificationPosted(sbn);
        LockListView list = (LockListView) listView();
        // The list is filled asynchronously, so the wait covers both its becoming visible and its
        // one row.
        await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        TextView title = list.getChildAt(0).findViewById(R.id.lock_notification_title);
        assertEquals("Mail from Ann", title.getText().toString());

        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // A left-to-right swipe across the row's vertical middle, from x 20 to 10 px short of the
        // right edge. It must empty the stored notifications and hide the list.
        swipe(list, 20, y, list.getWidth() - 10, y);
        settle(100);

        assertTrue(NotificationManager.getInstance(app).getNotifications().isEmpty());
        assertEquals(View.GONE, list.getVisibility());
    }

    ListView listView() {
        for (int i = 0; i < lock.lockLayout.getChildCount(); i++) {
            if (lock.lockLayout.getChildAt(i) instanceof LockListView) {
                return (ListView) lock.lockLayout.getChildAt(i);
            }
        }
        throw new AssertionError("no notification list");
    }

    @Test
    public void styleChosenInConfigureShowsAtScreenOff() throws Exception {
        lockAtScreenOff();
        ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        configure.findViewById(com.lansavik.module.configure.R.id.lock_screen_style).performClick();
        // started() and open() from TestSupport take the started style screen and build it, and
        // the same is done for its detail screen below.
        KeyGuardStyleActivity styles = open(started(configure, KeyGuardStyleActivity.class), KeyGuardStyleActivity.class);
        GridView grid = ((PullToRefreshGridView) ((SimpleViewWithLoadingState) styles.findViewById(
                com.lansavik.module.configure.R.id.list)).getDataView()).getRefreshableView();
        // Picks the style in grid position 2. Its icon must be loaded before the detail screen
        // opens.
        clickRow(grid, 2);
        assertNotNull(((ImageView) grid.getChildAt(2).findViewById(android.R.id.icon)).getDrawable());
        KeyguardStyleDetailActivity detail = open(started(styles, KeyguardStyleDetailActivity.class), KeyguardStyleDetailActivity.class);
        detail.onWpItemSelected(new MenuItem(com.lansavik.module.configure.R.id.menu_ok, "", null));
        // Confirming a style starts LockService. Every pending service intent is drained, and
        // those for LockService go to the running instance so the style is applied before the next
        // screen-off.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (LockService.class.getName().equals(i.getComponent().getClassName())) {
                service.onStartCommand(i, 0, 1);
            }
        }
        screenOff();
        await(() -> element(LockCalendar.Week.class) != null);

        // The chosen style shows the week element and not the Gregorian calendar element, and it
        // colours the minute digit 0xff80cbc4.
        assertNull(element(LockCalendar.GreCalendar.class));
        assertEquals(0xff80cbc4, element(LockTime.MinuteUnit.class).getCurrentTextColor());
        assertEquals(ImageElement.buildPictureUri("android5_bg.png"), ((ImageElement) ElementRegistry.getInstance(app)
                .getElementSet().get(LockBackground.class.getName())).getImageUri());
        assertEquals("/android_asset/lock/lock_android5.zip", LockscreenManager.getInstance(app).getConfig().elementsPath);
    }

    /** A style with the weather's state text names today's weather (the city's code 1, cloudy). */
    @Test
    public void weatherStateTextNamesTodaysWeather() throws Exception {
        // The stub server's address is stored as the server host, so the weather requests go to
        // it. It is stopped in the finally block even when an assertion fails.
        UPreference.putString(app, "server_host", StubServer.start());
        try {
            // Writes the elements file under the lock screen's base directory before locking, so
            // the lock is built from these elements, two of them weather elements.
            File config = new File(app.getFilesDir() + LockscreenConfig.BASE_DIR, "config/screen_elements.xml");
            config.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(config);
            out.write(("<screen><Background image=\"bg.png\"/><Unlock touchAction=\"1\"/><Time name=\"MinuteUnit\"/><Battery name=\"BatteryStateIcon\"/><Weather name=\"Temperature\"/>"
                    + "<Weather name=\"WeatherStateText\" y=\"40\"/></screen>").getBytes("UTF-8"));
            out.close();
            lockAtScreenOff();
            // The weather arrives asynchronously from the stub server, so the temperature text is
            // awaited before the state text is checked.
            await(() -> "22~28°".equals(text(LockWeather.Temperature.class)));
            assertEquals("Cloudy", text(LockWeather.WeatherStateText.class));
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void lockPicturePickedFromThePhoneShowsOnTheLockScreen() throws Exception {
        lockAtScreenOff();
        ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        // The lock wallpaper row starts the picture screen for a result, and that intent builds
        // WallPaperActivity.
        configure.findViewById(com.lansavik.module.configure.R.id.lock_screen_wallpaper).performClick();
        WallPaperActivity pictures = Robolectric.buildActivity(WallPaperActivity.class,
                shadowOf(configure).getNextStartedActivityForResult().intent).setup().get();
        pictures.onWpItemSelected(new MenuItem(com.lansavik.module.wallpaper.R.id.menu_local_phone, "", null));
        ShadowActivity.IntentForResult gallery = shadowOf(pictures).getNextStartedActivityForResult();
        // Choosing a picture from the phone asks for content with ACTION_GET_CONTENT. The test
        // answers with a real 8 by 8 PNG file.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(app.getFilesDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pictures).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle(200);

        assertEquals(Uri.fromFile(picture).toString(), ((ImageElement) ElementRegistry.getInstance(app)
                .getElementSet().get(LockBackground.class.getName())).getImageUri());
        // The picked picture becomes only the lock background; the system wallpaper bitmap stays
        // unset.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void chosenSoundsPlayAtLockAndUnlock() throws Exception {
        // Two different sounds, so the checks can tell the lock sound from the unlock sound.
        int lockSound = com.lansavik.module.configure.R.raw.sound_2, unlockSound = com.lansavik.module.configure.R.raw.sound_3;
        LockscreenService module = (LockscreenService) Injector.getModule("lockscreen", LockscreenService.class);
        LockscreenSettings settings = module.getSettings();
        settings.soundValue = String.valueOf(lockSound);
        settings.unlockSoundValue = String.valueOf(unlockSound);
        // Saved before the lock starts, so the manager reads both sounds when it locks.
        module.saveSettings(settings);
        lockAtScreenOff();
        // The manager's private soundPool is read by reflection so its Robolectric shadow can be
        // queried.
        Field pool = LockscreenManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(LockscreenManager.getInstance(app)));
        // Reports the lock sound as loaded. After that, the lock sound must have been played and
        // the unlock sound not yet.
        sounds.notifyResourceLoaded(lockSound, true);
        assertTrue(sounds.wasResourcePlayed(lockSound));
        assertFalse(sounds.wasResourcePlayed(unlockSound));

        View layout = lock.lockLayout;
        // The full upward swipe that unlocks. Only then is the unlock sound loaded and checked.
        swipe(layout, layout.getWidth() / 2, layout.getHeight() - 20, layout.getWidth() / 2, layout.getHeight() / 3);
        settle(100);
        sounds.notifyResourceLoaded(unlockSound, true);
        assertTrue(sounds.wasResourcePlayed(unlockSound));
    }

    @Test
    public void brokenStyleKeepsTheLockScreen() throws Exception {
        lockAtScreenOff();
        LockscreenService module = (LockscreenService) Injector.getModule("lockscreen", LockscreenService.class);
        // The style file never exists. After LockService handles the resulting start, the lock
        // screen keeps its minute element and no elements path is set.
        module.applyStyle(app, new File(app.getCacheDir(), "missing.zip").getAbsolutePath());
        runService(LockService.class);
        settle(500);

        assertNotNull(element(LockTime.MinuteUnit.class));
        assertNull(LockscreenManager.getInstance(app).getConfig().elementsPath);
    }

    @Test
    public void lockTurnedOffNoLongerLocks() throws Exception {
        lockAtScreenOff();
        LockscreenService module = (LockscreenService) Injector.getModule("lockscreen", LockscreenService.class);
        LockscreenSettings settings = module.getSettings();
        settings.enabled = false;
        module.saveSettings(settings);
        // The saved settings reach the service only through a new start intent, which runService
        // delivers to the running instance.
        runService(LockService.class);
        settle(100);
        assertTrue(lock.isFinishing());

        screenOff();
        Intent next;
        // Every activity started after the next screen-off is drained, and none may be the lock
        // screen.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(KeyguardActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void torchControlSwitchesTheTorch() throws Exception {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Robolectric's camera "0" gets a flash, so the torch has a camera to switch.
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cm).addCamera("0", c);
        lockAtScreenOff();

        lock.findViewById(R.id.image_torch).performClick();

        TorchModule torch = (TorchModule) Injector.getModule("torch", TorchModule.class);
        // One click turns the torch on, both in the torch module and in the camera manager's torch
        // mode for "0". A second click turns the camera's torch mode off again.
        assertTrue(torch.isTorchOn());
        assertTrue(shadowOf(cm).getTorchMode("0"));
        lock.findViewById(R.id.image_torch).performClick();
        assertFalse(shadowOf(cm).getTorchMode("0"));
    }

    @Test
    public void phoneAndSmsShortcutsOpenTheDialerAndMessages() {
        // The shortcut fragment is hosted in a plain FragmentActivity, so its buttons are tested
        // without the lock screen around them.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment shortcuts = new MainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shortcuts).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Runs any work the fragment posts while being added, before its views are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        shortcuts.getView().findViewById(R.id.image_phone).performClick();
        Intent phone = shadowOf(host).getNextStartedActivity();
        assertNotNull("the phone icon opened nothing", phone);
        assertEquals(Intent.ACTION_CALL_BUTTON, phone.getAction());
        shortcuts.getView().findViewById(R.id.image_sms).performClick();
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertNotNull("the SMS icon opened nothing", sms);
        // The SMS shortcut starts ACTION_MAIN with the "vnd.android-dir/mms-sms" type instead of
        // naming an app.
        assertEquals(Intent.ACTION_MAIN, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
    }
}
