package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solrano.home.R;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.TopAppUtil;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app store: TopAppAct shows one page per server category (TopAppView) plus the download and app managers; an
 * app's row opens TopAppDetailAct, whose download button fetches the app through the downloader
 * (com.solrano.home.download).
 */
@RunWith(RobolectricTestRunner.class)
public class TopAppTest {

	private static final List<String> APPS = Arrays.asList("Tile Jump", "Block Stack", "Sky Race", "Torch", "Calc Plus",
			"File Box", "Clean Up", "Chat Now", "Photo Wall");

	private Context ctx;
	private String base;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		base = TestSupport.startServer(ctx);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static List<String> apps(View v) {
		List<String> out = new ArrayList<String>();
		for (String t : texts(v)) {
			if (APPS.contains(t)) {
				out.add(t);
			}
		}
		return out;
	}

	@Test
	public void installedAppReadsOpenInTheListAndItsDetail() throws Exception {
		TestSupport.install("com.stub.game.tilejump", "com.stub.game.tilejump.Main", "Tile Jump", 0);
		TopAppAct store = open(new Intent(ctx, TopAppAct.class), TopAppAct.class);
		await(() -> store.viewlist.size() == 5 && !apps(store.viewlist.get(0)).isEmpty());
		View games = store.viewlist.get(0);
		withText(games, ctx.getString(R.string.open_app));
		ListView list = find(games, ListView.class);
		TestSupport.clickRow(list, list.getHeaderViewsCount());
		TopAppDetailAct detail = open(TestSupport.started(store, TopAppDetailAct.class), TopAppDetailAct.class);
		await(() -> texts(detail.viewlist.get(0)).contains(ctx.getString(R.string.open_app)));
	}

	@Test
	public void storeListsCategoriesAndAppDownloadWritesTheServedFile() throws Exception {
		TopAppAct store = open(new Intent(ctx, TopAppAct.class), TopAppAct.class);
		await(() -> store.viewlist.size() == 5);
		assertEquals(Arrays.asList("Games", "Tools", "Social", "downloads", "Installed apps"), texts(store.mTitleLinearLayout));
		View games = store.viewlist.get(0);
		await(() -> !apps(games).isEmpty());
		assertEquals(Arrays.asList("Tile Jump", "Block Stack", "Sky Race"), apps(games));

		ListView list = find(games, ListView.class);
		TestSupport.clickRow(list, list.getHeaderViewsCount() + 1);
		TopAppDetailAct detail = open(TestSupport.started(store, TopAppDetailAct.class), TopAppDetailAct.class);
		assertEquals(2, detail.getIntent().getIntExtra(TopAppDetailAct.APP_ID, 0));
		View page = detail.viewlist.get(0);
		await(() -> texts(page).contains("Block Stack"));

		TestSupport.click(withText(page, ctx.getString(TopAppUtil.getResId(0))));
		String url = base + "/dl/app/com.stub.game.blocks.apk";
		File apk = new File(BasePath.getExistDownloadPath("apk") + "com.stub.game.blocks_2.0.apk");
		await(() -> DownloadHandler.getInstance(ctx).getFileState(url) == 8);
		byte[] served;
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes();
		}
		assertTrue(apk.exists());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}
}
