/*
 * Starts theme and app downloads through the DownloadHandler singleton against StubServer and
 * checks three results: the saved file, the state that getFileState and DBDownload report, and the
 * states broadcast on APP_DOWNLOAD_BROADCAST_ACTION. A receiver registered in setUp appends each
 * broadcast state to a list, so a test can look at the first and the last. The expected bytes are
 * fetched straight from the server for comparison.
 */
package com.solrano.home.download;

import static com.solrano.home.setting.TestSupport.freshProcess;
import static com.solrano.home.setting.TestSupport.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.solrano.home.db.DBDownload;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.setting.TestSupport;
import com.solrano.home.util.TopAppUtil;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Downloads from the server stand-in as the theme and app screens start them through
 * DownloadHandler: the file lands, the task reaches state 8, and the screens hear of it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private Application app;
	private String server;
	/**
	 * States in the order the broadcasts arrive; -1 marks a broadcast without a state extra.
	 */
	private final List<Integer> states = new ArrayList<>();

	/** The downloader and its database are per process; each test is a new one. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		freshProcess();
		server = startServer(app);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent.getIntExtra("state", -1));
			}
		}, new IntentFilter(TopAppUtil.APP_DOWNLOAD_BROADCAST_ACTION));
	}

	@After
	public void tearDown() throws Exception {
		StubServer.stop();
		freshProcess();
	}

	/** Waits as TestSupport.await, then runs the main looper once more so the broadcast of the last state is heard. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		TestSupport.await(done);
		// Without this, the last entry of states could still be short of 8 when the assertions
		// run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private byte[] fetch(String path) throws Exception {
		// Reads the file from the server directly, giving the bytes the download must match.
		try (InputStream in = new URL(server + path).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void themeDownloadReachesDoneWithTheFile() throws Exception {
		String url = "http://client.example/dl/theme/101.anall";
		DownloadHandler handler = DownloadHandler.getInstance(app);
		handler.downloadTheme(url, "Blue Sky", ThemeHelper.getHisThemePath());
		// Polls the handler until the task reports state 8; the database record must then agree,
		// and the broadcast states must run from 2 to 8.
		await(() -> handler.getFileState(url) == 8);
		// The theme is saved under the history theme path as the given name plus
		// THEME_FILE_PERFIX.
		File file = new File(ThemeHelper.getHisThemePath() + "Blue Sky" + ThemeHelper.THEME_FILE_PERFIX);
		assertArrayEquals(fetch("/dl/theme/101.anall"), Files.readAllBytes(file.toPath()));
		assertEquals(8, DBDownload.getInstance().getFileInfo(url).getState());
		assertEquals(2, (int) states.get(0));
		assertEquals(8, (int) states.get(states.size() - 1));
	}

	@Test
	public void appDownloadOpensTheInstallerWhenDone() throws Exception {
		String url = "http://client.example/dl/app/com.stub.game.tilejump.apk";
		DownloadHandler handler = DownloadHandler.getInstance(app);
		handler.download(url, "tilejump.apk", "Tile Jump", null, "com.stub.game.tilejump", "1.2");
		await(() -> handler.getFileState(url) == 8);
		// At state 8 the handler starts a view intent for an APK, and its data path must be the
		// downloaded file, with the server file's length.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(fetch("/dl/app/com.stub.game.tilejump.apk").length, new File(install.getData().getPath()).length());
	}

	@Test
	public void missingFileFailsAndAStalePartIsReplaced() throws Exception {
		DownloadHandler handler = DownloadHandler.getInstance(app);
		String missing = "http://client.example/dl/theme/999.anall";
		handler.downloadTheme(missing, "Nothing", ThemeHelper.getHisThemePath());
		// 999 has no file on the server, so the task ends in state 32 and no file is left under
		// the theme name.
		await(() -> handler.getFileState(missing) == 32);
		assertFalse(new File(ThemeHelper.getHisThemePath() + "Nothing" + ThemeHelper.THEME_FILE_PERFIX).exists());

		// a part left from before: the server sends the whole file, which replaces it
		File file = new File(ThemeHelper.getHisThemePath() + "Forest" + ThemeHelper.THEME_FILE_PERFIX);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Seven bytes stand for an earlier partial download under the name the next task uses.
			out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7 });
		}
		String url = "http://client.example/dl/theme/102.anall";
		handler.downloadTheme(url, "Forest", ThemeHelper.getHisThemePath());
		await(() -> handler.getFileState(url) == 8);
		// The whole file equals the server's, so the seven old bytes were neither kept nor used as
		// a point to resume from.
		assertArrayEquals(fetch("/dl/theme/102.anall"), Files.readAllBytes(file.toPath()));
	}
}
