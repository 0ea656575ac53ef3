/*
 * Drives the two add-tile pages and reads what they leave in AnallApp for the launcher. The
 * special page starts from a bit mask passed as the "special" extra and, once paused, leaves the
 * bits that changed. The online page loads its tabs from StubServer and, once closed, leaves the
 * picked cells. Each getter empties its value on the first read, as the second assertions show.
 */
package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.setting.bean.CellInfo;
import com.solrano.home.setting.view.SeekButton;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adding tiles: the special tiles page (AddSpecialAct) hands the switched tiles to the launcher through
 * AnallApp.setSpecialValue, the online tiles page (AddOnlineAct / OnlineCellView) hands the picked server tiles
 * through AnallApp.setOnlineCell.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTileTest {

	private Context ctx;
	private AnallApp app;

	@Before
	public void setUp() throws Exception {
		// A fresh process first, so AnallApp starts without values handed over by an earlier test.
		TestSupport.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		app = (AnallApp) ctx;
		TestSupport.startServer(ctx);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The launcher gets the bits that changed: lock (0x1) switched off, menu (0x10) switched on. */
	@Test
	public void switchedSpecialTilesReachTheLauncher() {
		// 0x3 starts with lock (0x1) and the 0x2 bit on and menu off.
		ActivityController<AddSpecialAct> c = Robolectric.buildActivity(AddSpecialAct.class,
				new Intent(ctx, AddSpecialAct.class).putExtra("special", 0x3)).setup();
		AddSpecialAct act = c.get();
		View page = act.viewlist.get(0);
		assertEquals(true, ((SeekButton) page.findViewById(R.id.btn_lock_seekbutton)).getState());
		TestSupport.tap(page.findViewById(R.id.btn_lock_seekbutton));
		TestSupport.tap(page.findViewById(R.id.btn_menu_seekbutton));
		// Pausing hands the changes over; turning lock off and menu on gives 0x1 | 0x10 = 0x11.
		c.pause();

		assertEquals(0x11, app.getChangeSpecial());
		assertEquals(-1, app.getChangeSpecial());
	}

	@Test
	public void pickedOnlineTilesReachTheLauncher() throws Exception {
		app.setParam(new ArrayList<CellInfo>());
		ActivityController<AddOnlineAct> c = Robolectric.buildActivity(AddOnlineAct.class,
				new Intent(ctx, AddOnlineAct.class)).setup();
		AddOnlineAct act = c.get();
		// The tabs and the News list arrive from the server after setup, so the test waits for
		// them.
		await(() -> act.viewlist.size() == 3);
		assertEquals(Arrays.asList("News", "Tools", "Fun"), texts(act.mTitleLinearLayout));
		View news = act.viewlist.get(0);
		await(() -> texts(news).contains("Weather"));

		// Sports is switched on once; Weather is switched on and off again, so only Sports should
		// reach the launcher.
		TestSupport.tap(switchOf(withText(news, "Sports")));
		TestSupport.tap(switchOf(withText(news, "Weather")));
		TestSupport.tap(switchOf(withText(news, "Weather")));
		act.finish();
		// The picks are read only after the whole close path has run, through destroy.
		c.pause().stop().destroy();

		assertEquals(0, app.getChangeOnline());
		List<String> titles = new ArrayList<String>();
		for (CellInfo cell : app.getOnlineCell()) {
			titles.add(cell.getTitle());
		}
		assertEquals(Arrays.asList("Sports"), titles);
		assertNull(app.getOnlineCell());
	}

	/** The switch in the same list row as the label. */
	private static SeekButton switchOf(View label) {
		// Climbs from the label until its parent is the ListView, which makes row the list item
		// holding both the label and its switch.
		View row = label;
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (View) row.getParent();
		}
		return find(row, SeekButton.class);
	}
}
