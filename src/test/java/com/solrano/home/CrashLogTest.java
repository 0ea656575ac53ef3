package com.solrano.home;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.startServer;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrano.home.util.BasePath;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Crash log: the handler AnallApp installs writes SolranoHome.log, and the next start of the
 * program sends it to the server and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void crashIsLoggedAndSentAtNextStart() throws Exception {
		AnallApp app = (AnallApp) RuntimeEnvironment.getApplication();
		File log = new File(MessageExceptionHandler.ErrorPath);
		// one device, one data folder: the one ErrorPath was made from (the test runner gives
		// each test a new folder, a phone keeps it)
		BasePath.DATA_EXSTORAGE_PATH = log.getParent() + File.separator;
		log.delete();

		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof MessageExceptionHandler);
		handler.uncaughtException(Thread.currentThread(),
				new IllegalStateException("tile gone", new ArithmeticException("root cause")));
		assertTrue(log.exists());
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("sid=5"));
		assertTrue(text.contains("IllegalStateException: tile gone"));
		assertTrue(text.contains("ArithmeticException: root cause"));

		// the next start
		startServer(app);
		app.onCreate();
		await(() -> !log.exists());
		byte[] sent = StubServer.file("/dl/log/1_SolranoHome.log");
		assertNotNull(sent);
		assertTrue(new String(sent, StandardCharsets.UTF_8).contains("tile gone"));
	}
}
