package com.lansavik.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.app.common.utils.UPreference;
import com.lansavik.general.push.PushMessageHandler;
import com.lansavik.module.launcher.service.WorkService;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The services the start sets up: the launcher's update check (WorkService) against the server stand-in, whose
 * newest version is 2 (the soft table), and push messages handed to the app's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UPreference.putString(app, "server_host", StubServer.start());
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Runs the launcher's update check with that installed version; returns the notifications shown. */
    private List<Notification> checkWithInstalledVersion(int versionCode) throws Exception {
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.versionCode = versionCode;
        Intent intent = new Intent(app, WorkService.class).setAction("com.lansavik.launcher.SPECIAL_UPDATE");
        Robolectric.buildIntentService(WorkService.class, intent).create().handleIntent();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void updateCheckTellsNewerFromSameVersion() throws Exception {
        assertTrue("same version: nothing to tell", checkWithInstalledVersion(2).isEmpty());
        List<Notification> shown = checkWithInstalledVersion(1);
        assertEquals(1, shown.size());
        assertEquals("1.1", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushMessageReachesItsHandler() {
        // the start registered the "test" handler; the push service hands custom messages to PushMessageHandler
        new PushMessageHandler().dealWithCustomMessage(app, "test", "hello from push");
        assertEquals("hello from push", ShadowToast.getTextOfLatestToast());
    }
}
