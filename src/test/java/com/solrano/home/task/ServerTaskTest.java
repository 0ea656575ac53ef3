package com.solrano.home.task;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.app.common.utils.UPreference;
import com.solrano.home.bll.CellListBll;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.util.BasePath;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The server tasks run as the program runs them (exec), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTaskTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		BasePath.init(ctx, "SolranoHome");
		startServer(ctx);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void updateCheckStoresVersionAndTime() throws Exception {
		DeskSetting setting = new DeskSetting(ctx);
		new CheckUpdateTask(ctx, 7, false).exec();
		await(() -> setting.getLastNetCheck() > 0);
		assertEquals(2, setting.getVersion());
	}

	@Test
	public void serverMessageIsShownAndKept() throws Exception {
		AtomicReference<BllWP8Init> got = new AtomicReference<>();
		new GetAdsDifferentFrom(ctx, got::set).exec();
		await(() -> got.get() != null);
		assertTrue(got.get().mResult.mHaveNet);
		assertEquals("Welcome! New themes every week.", got.get().myShowInfo);
		assertEquals(got.get().myShowInfo, UPreference.getString(ctx, "servermsg", ""));
	}

	@Test
	public void cellListTaskLoadsOneClass() throws Exception {
		AtomicReference<Message> got = new AtomicReference<>();
		new CellListTask(ctx, "http://client.example/wp8/CellList.aspx", null, "classid=1").setReload(true)
				.setTaskListener(new BaseTask.TaskListener() {
					@Override
					public void onTaskStart(int taskId, boolean reload) {
					}

					@Override
					public void onTaskEnd(int taskId, boolean reload, Message msg) {
						got.set(msg);
					}
				}).exec();
		await(() -> got.get() != null);
		CellListBll bll = (CellListBll) got.get().obj;
		assertEquals(3, bll.getCellList().size());
		assertEquals("Daily News", bll.getCellList().get(0).getTitle());
	}
}
