package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Online themes: the theme home (ThemeMainAct) lists the server's themes (ThemeOrderView / ThemeOnlineView), its
 * category page (ThemeTypeView) opens one category's themes in ThemeOnlineListAct, and the search page finds themes
 * by a word.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeOnlineTest {

	/** The published themes of stubs/server/data/themes.csv. */
	private static final List<String> ALL = Arrays.asList("Blue Sky", "Forest", "Sunset Sea", "Red Tiles", "Purple Rain",
			"Lime", "Cat Fun", "Robot", "Mono", "Paper White", "Night Draft", "Noisy");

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

	/** Theme names shown under the view, in order. */
	private static List<String> themes(View v) {
		List<String> out = new ArrayList<String>();
		for (String t : texts(v)) {
			if (ALL.contains(t)) {
				out.add(t);
			}
		}
		return out;
	}

	@Test
	public void topPageShowsPublishedThemesMostDownloadedFirst() throws Exception {
		ThemeMainAct act = open(new Intent(ctx, ThemeMainAct.class).putExtra("page", 1), ThemeMainAct.class);
		View top = act.viewlist.get(1);
		await(() -> !themes(top).isEmpty());
		assertEquals(Arrays.asList("Cat Fun", "Red Tiles", "Blue Sky", "Forest", "Lime", "Mono", "Sunset Sea",
				"Paper White", "Purple Rain", "Robot"), themes(top));

		TestSupport.clickRow(list(top), 1);
		Intent detail = TestSupport.started(act, ThemeOnlineDetailAct.class);
		assertEquals(104, detail.getIntExtra(ThemeOnlineDetailAct.EXTRAL_ID, 0));
	}

	@Test
	public void categoryPageOpensOnlyThatCategorysThemes() throws Exception {
		ThemeMainAct act = open(new Intent(ctx, ThemeMainAct.class).putExtra("page", 3), ThemeMainAct.class);
		View types = act.viewlist.get(3);
		await(() -> texts(types).contains("Colour (3)"));
		assertEquals(Arrays.asList("Scenery (3)", "Colour (3)", "Cartoon (2)", "Simple (2)"),
				texts(list(types)).subList(0, 4));

		TestSupport.clickRow(list(types), 1);
		ThemeOnlineListAct cate = open(TestSupport.started(act, ThemeOnlineListAct.class), ThemeOnlineListAct.class);
		assertEquals("Colour", cate.mTitleBar.getText().toString());
		View hot = cate.viewlist.get(0);
		await(() -> !themes(hot).isEmpty());
		assertEquals(Arrays.asList("Red Tiles", "Lime", "Purple Rain"), themes(hot));
	}

	@Test
	public void searchFindsThemesByWord() throws Exception {
		ThemeOnlineListAct act = open(new Intent(ctx, ThemeOnlineListAct.class).putExtra(ThemeOnlineListAct.EXTRA_SEARCH, true),
				ThemeOnlineListAct.class);
		View page = act.viewlist.get(0);
		TestSupport.settle(300);
		assertEquals(0, themes(page).size());
		EditText word = find(page, EditText.class);
		word.setText("alice");
		((View) find(page, ImageView.class)).performClick();
		await(() -> !themes(page).isEmpty());
		assertEquals(Arrays.asList("Blue Sky", "Red Tiles", "Mono"), themes(page));
	}

	private static ListView list(View v) {
		return find(v, ListView.class);
	}
}
