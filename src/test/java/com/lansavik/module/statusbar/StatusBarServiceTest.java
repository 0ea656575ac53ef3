/*
 * Robolectric tests for the status bar that WpLauncher starts through StatusBarService. setUp
 * nulls the static instance of four launcher classes and clears the Injector's modules, so each
 * test gets fresh singletons and a fresh ConfigManager. Tests write bar settings with config.put
 * before building or stepping the launcher. Robolectric only records service starts, so
 * deliverStarts replays them into one service after each launcher step and returns the service's
 * bar view. queued counts the bar's pending tasks in the main queue, to check how many tasks a
 * change schedules.
 */
package com.lansavik.module.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.statusbar.view.StatusBarView;
import com.lansavik.modules.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's own status bar as WpLauncher drives it: the launcher reads the bar settings (150 on,
 * 103 style, 154 see-through, 151 hide delay) and starts StatusBarService with them through the
 * "StatusBar" module.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {

    private Application app;
    private ConfigManager config;
    private ServiceController<StatusBarService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String c : new String[] {"LauncherConfig", "LauncherMonitor", "GalleryImageSource", "WpLauncher"}) {
            // Each class keeps its singleton in a static field named instance; setting it to null
            // forces a new one.
            Field f = Class.forName("com.lansavik.module.launcher." + c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ((Map<?, ?>) field(Injector.getInstance(), "modules")).clear();
        config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
    }

    /**
     * Walks up the superclasses until one declares the field, so fields inherited from a parent
     * class can also be read.
     */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /** The bar's tasks of that class waiting in the main queue. */
    private static int queued(String task) throws Exception {
        // The task name is resolved to a class in the bar's view package.
        Class<?> type = Class.forName("com.lansavik.module.statusbar.view." + task);
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        int n = 0;
        // Follows the queue's linked list of pending messages, counting those whose callback is an
        // instance of the task class. Tasks that have already run are not counted.
        for (Message m = (Message) field(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = (Message) next.get(m)) {
            if (type.isInstance(m.getCallback())) {
                n++;
            }
        }
        return n;
    }

    /** Hands the service every start the app asked for since the last call, as the system would. */
    private StatusBarView deliverStarts() throws Exception {
        Intent intent;
        // Takes each recorded start in turn and skips starts for any other service.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!StatusBarService.class.getName().equals(intent.getComponent().getClassName()))
                continue;
            // The controller is created once and reused, so later starts reach the same service
            // instance, as they would with a service that is already running.
            if (service == null)
                service = Robolectric.buildService(StatusBarService.class).create();
            service.withIntent(intent).startCommand(0, 1);
        }
        assertNotNull("the bar service was never started", service);
        return (StatusBarView) field(service.get(), "statusBar");
    }

    @Test
    public void launcherShowsTheBarWithItsSettingsAndTheBarFollowsAChange() throws Exception {
        // Style 0, not see-through, and a 5000 ms hide delay. The test expects a white bar with
        // dark icons and a duration of 5000.
        config.put(app, 103, 0);
        config.put(app, 154, 0);
        config.put(app, 151, 5000);
        ActivityController<WpLauncher> launcher = Robolectric.buildActivity(WpLauncher.class).setup();

        StatusBarView bar = deliverStarts();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull("the bar is in its window", bar.getParent());
        assertEquals(Color.WHITE, bar.getBgColor());
        assertTrue("dark icons on the white bar", bar.getIconColor());
        assertEquals(5000, field(bar, "duration"));
        // a new icon colour replays the bar's entrance once, not once per item
        int resets = queued("ResetTask");
        bar.setIconColor(true);
        assertEquals(resets + 1, queued("ResetTask"));

        // the see-through setting changes; the launcher refreshes the bar with its next background
        config.put(app, 154, 1);
        launcher.get().setBackgroundColorValue(Color.BLUE);
        deliverStarts();
        assertEquals(Color.TRANSPARENT, bar.getBgColor());
        assertFalse(bar.getIconColor());
    }

    @Test
    public void switchedOffBarStaysAwayWhenTheLauncherComesBack() throws Exception {
        // No bar settings are written here, so the bar shows by default.
        ActivityController<WpLauncher> launcher = Robolectric.buildActivity(WpLauncher.class).setup();
        StatusBarView bar = deliverStarts();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Setting 150 to 0 turns the bar off. Stopping the launcher then sends a start that hides
        // the bar and removes it from its window.
        config.put(app, 150, 0);
        launcher.pause().stop();
        deliverStarts();
        assertEquals(View.GONE, bar.getVisibility());
        assertNull("out of its window", bar.getParent());

        // When the launcher comes back, its start leaves the switched-off bar hidden and out of
        // its window.
        launcher.restart().start().resume();
        deliverStarts();
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(bar.getParent());
    }
}
