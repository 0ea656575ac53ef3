package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.util.CachePathUtil;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;

/**
 * Wallpaper picker (WallpaperPickAct, opened from the desk settings' wallpaper row): server categories, the
 * pictures of one category, and picking one sets it as the system wallpaper with the desktop background following
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPickTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.startServer(ctx);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void pickedPictureBecomesTheWallpaper() throws Exception {
		WallpaperPickAct act = open(new Intent(ctx, WallpaperPickAct.class), WallpaperPickAct.class);
		View types = act.viewlist.get(0);
		await(() -> texts(types).contains("Nature"));
		assertEquals(Arrays.asList("Nature", "4", "Cars", "2", "Abstract", "3"), texts(types));

		TestSupport.clickRow((ListView) types, 1); // Cars, then Nature before Cars has come
		TestSupport.clickRow((ListView) types, 0);
		GridView papers = (GridView) act.viewlist.get(1);
		await(() -> texts(papers).contains("Desert"));
		assertEquals(Arrays.asList("Green Hills", "Blue Sea", "Snow Peak", "Desert"), texts(papers));

		TestSupport.clickRow(papers, 1);
		DeskSetting setting = new DeskSetting(ctx);
		await(() -> setting.getThemePaper() == 2);
		assertTrue(new File(CachePathUtil.getDownloadPaperPath(1) + "2.jpg").length() > 0);
		assertNotNull(Shadows.shadowOf(WallpaperManager.getInstance(ctx)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertTrue(texts(act.viewlist.get(2)).contains("Blue Sea"));
	}
}
