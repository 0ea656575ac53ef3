/*
 * Runs the bll classes against StubServer, which setUp starts and registers through the
 * "server_host" setting. The tests pass the program's URLs unchanged and leave StubServer to
 * answer them. tearDown stops the server, and some tests stop it early to see how the classes
 * behave without a network.
 */
package com.solrano.home.bll;

import static com.solrano.home.setting.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrano.home.util.BasePath;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The bll classes against the server stand-in, reached through the program's own URLs and the
 * "server_host" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerBllTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Sets up BasePath, whose cache path the cache test builds on.
		BasePath.init(ctx, "SolranoHome");
		startServer(ctx);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void themeListThenDetail() {
		BllThemeList list = new BllThemeList().getThemeList(ctx,
				"http://api.launcher.example/wp8/ThemeList.aspx", "order=4", null, true);
		assertEquals(10, list.mThemes.size());
		assertEquals("Cat Fun", list.mThemes.get(0).name);
		// Ten themes with no next page means the server's whole list fits on one page.
		assertFalse(list.mPage.hasNextPage());

		BllThemeDetail detail = new BllThemeDetail().getThemeDetail(ctx, list.mThemes.get(0).id);
		assertEquals(1, detail.mResult.mResultCode);
		assertEquals("Cat Fun", detail.mTd.name);
		assertEquals(StubServer.baseUrl() + "/dl/theme/107.anall", detail.mTd.downurl);
		assertTrue(detail.mTd.size > 0);
	}

	@Test
	public void replyPagesEndWithoutNextPage() {
		String url = "http://client.themes.example/wp8/ThemeRlyList.aspx?themeid=101";
		ThemeRlyListBll first = new ThemeRlyListBll().getList(ctx, url, "", null, true);
		// The reply list holds 25 entries: a full first page of 20 and a second page of 5, whose
		// first entry differs from that of page one.
		assertEquals(20, first.mThemeRly.size());
		assertTrue(first.mPage.hasNextPage());
		ThemeRlyListBll second = new ThemeRlyListBll().getList(ctx, url, "", first.mPage, true);
		assertEquals(5, second.mThemeRly.size());
		assertNotEquals(first.mThemeRly.get(0).content, second.mThemeRly.get(0).content);
		assertFalse(second.mPage.hasNextPage());
	}

	@Test
	public void uploadedThemeIsKept() throws Exception {
		File file = new File(ctx.getFilesDir(), "mine.anall");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// The leading long equals the file's own length: 8 for the long, 4 and 4 for the ints,
			// 2 for writeUTF's length prefix and 10 for the key, 28 bytes.
			out.writeLong(8 + 4 + 4 + 2 + 10);
			out.writeInt(12);
			out.writeInt(0);
			out.writeUTF("key0123456");
		}
		UploadBll up = new UploadBll().getInfo(ctx, "http://client.example/wp8/ThemeAdd.aspx",
				"themename=Mine&lxt=tester", new String[] {file.getPath()}, null);
		assertEquals(1, up.mResult.mResultCode);
		assertEquals("Theme uploaded, waiting for review", up.result);
		ThemeUserBll user = new ThemeUserBll().getDetail(ctx, "http://client.example/wp8/ThemeUser.aspx", "lxt=tester");
		assertEquals(1, user.getUserInfo().getAudit());
		// Checking the key written into the file returns result code 0 once the upload is stored.
		assertEquals(0, new UploadCheckBll().getCheck(ctx, "tkeyvalue=key0123456").mResult.mResultCode);
	}

	@Test
	public void cachedFirstPageIsUsedWhenServerIsGone() {
		String url = "http://client.example/wp8/TopAppList.aspx";
		// Removes the cached copy, named by the URL's hash under the app cache path, so the first
		// call has to go to the server.
		new File(BasePath.getCachePath("app") + url.hashCode()).delete();
		TopAppListBll fresh = new TopAppListBll().getAppList(ctx, url, "cateid=2", null, false);
		assertEquals(4, fresh.getAppList().size());
		StubServer.stop();
		TopAppListBll cached = new TopAppListBll().getAppList(ctx, url, "cateid=2", null, false);
		assertEquals(4, cached.getAppList().size());
		assertEquals(fresh.getAppList().get(0).getName(), cached.getAppList().get(0).getName());
		assertFalse(new TopAppListBll().getAppList(ctx, url, "cateid=2", null, true).mResult.mHaveNet);
	}

	@Test
	public void noServerMeansNoNet() {
		StubServer.stop();
		BllThemeDetail detail = new BllThemeDetail();
		// getThemeDetail returns the same object even when the fetch fails, leaving it empty with
		// mHaveNet false.
		assertSame(detail, detail.getThemeDetail(ctx, 101));
		assertFalse(detail.mResult.mHaveNet);
		assertTrue(detail.isEmpty());
	}
}
