/*
 * Checks that the download manager screen lists a finished download on its done page and a stalled
 * one on its downloading page with its progress, and shows it paused once the connection drops.
 * One download comes from the test server started in setUp, the other from a local socket that
 * sends a tenth of a declared file and then stops. setUp resets the DownloadManager singleton and
 * clears the Injector modules so each run builds a fresh task manager; tearDown stops both
 * servers.
 */
package com.lansavik.module.download;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lansavik.inject.core.Injector;
import com.lansavik.modules.download.DownloadNavigator;
import com.solrano.home.setting.TestSupport;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z.hol.download.core.DownloadManager;
import z.hol.download.core.DownloadTask;

/** The download manager opened by the download module shows the downloads on their way and those done. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;
    private ServerSocket slow;
    /**
     * Written by the server thread and read and closed by the test thread, hence volatile.
     */
    private volatile Socket client;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resetting the static instance makes the download module create a new manager with no
        // tasks from earlier runs.
        TestSupport.setStatic(DownloadManager.class, "instance", null);
        java.lang.reflect.Field modules = Injector.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(Injector.getInstance())).clear();
        base = TestSupport.startServer(app);
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        if (slow != null) {
            slow.close();
        }
        if (client != null) {
            client.close();
        }
    }

    /** A server that sends the first 100 KB of a 1 MB file and then nothing more. */
    private String stalledFile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        slow = new ServerSocket(0);
        Thread t = new Thread(() -> {
            try {
                client = slow.accept();
                OutputStream out = client.getOutputStream();
                // The headers declare 1,000,000 bytes but only 100,000 zero bytes follow and the
                // socket stays open, so the client keeps waiting at 10%.
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 1000000\r\n\r\n".getBytes("US-ASCII"));
                out.write(new byte[100000]);
                out.flush();
            } catch (Exception e) {
                // closed by the test
            }
        });
        // A daemon thread does not keep the JVM alive if the test ends while it still waits in
        // accept.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + slow.getLocalPort() + "/big.anall";
    }

    /**
     * Reads the texts of the first fragment of the given class; an empty list when that page is
     * not there yet lets await keep polling rather than fail.
     */
    private static List<String> shown(Activity manager, Class<?> page) {
        for (Fragment f : ((DownloadManagerActivity) manager).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return texts(f.getView());
            }
        }
        return new ArrayList<String>();
    }

    @Test
    public void theManagerShowsRunningAndFinishedDownloads() throws Exception {
        DownloadNavigator downloads = (DownloadNavigator) Injector.getModule("download", DownloadNavigator.class);
        DownloadManager manager = downloads.getTaskManager();
        String dir = app.getFilesDir().getPath();
        // through the server_host setting the store's own host becomes the stand-in
        long done = manager.addTask(base + "/dl/theme/101.anall", "http://themes.lansavik.example/dl/theme/101.anall",
                dir + "/101.anall", "Blue Sky", DownloadTask.TYPE_THEME);
        // State 3 is the one the finished download reaches; the file is then checked to hold more
        // than 8 bytes.
        await(() -> manager.getTaskState(done) == 3);
        assertTrue(new File(dir, "101.anall").length() > 8);
        // the stalled one goes to its own host: server_host is unset
        com.app.common.utils.UPreference.putString(app, "server_host", "");
        String stalled = stalledFile();
        long running = manager.addTask(stalled, stalled, dir + "/big.anall", "Big Theme", DownloadTask.TYPE_THEME);
        // Waiting past 64 KB received makes sure the stalled download is transferring; its state
        // is then 1, the running one.
        await(() -> manager.getTask(running).getDownloadedSize() > 64 * 1024);
        assertEquals(1, manager.getTaskState(running));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The module starts the manager screen from a plain activity; the started intent is taken
        // from its shadow and used to build DownloadManagerActivity.
        downloads.openDownloadManager(from);
        Intent open = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DownloadManagerActivity.class, open).setup().get();
        await(() -> shown(screen, DownloadedFragment.class).contains("Blue Sky"));
        List<String> downloading = shown(screen, DownloadingFragment.class);
        assertTrue(downloading.toString(), downloading.contains("Big Theme"));
        // 100,000 of 1,000,000 bytes is 10%, the progress expected next to "Big Theme".
        assertTrue(downloading.toString(), downloading.contains("10%"));
        assertTrue(shown(screen, DownloadedFragment.class).contains("Done"));
        assertTrue(!downloading.contains("Blue Sky"));

        // the stalled download breaks off: it stays among those on their way, paused
        client.close();
        await(() -> manager.getTaskState(running) == 2);
        await(() -> shown(screen, DownloadingFragment.class).contains("Paused, tap to continue"));
    }
}
