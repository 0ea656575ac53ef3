package com.solrano.home.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solrano.home.R;
import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Rating and commenting a theme: the comment button of the online theme detail (ThemeOnlineDetailAct /
 * ThemeOnlineDetailView) opens ThemeCommentAct, which posts the comment; back on the detail the comment page lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeCommentTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.startServer(ctx);
	}

	@After
	public void tearDown() {
		LoginHelper.setTestUser(0, null, null);
		StubServer.stop();
	}

	/** Opens the detail of a theme on its comment page, loaded. */
	private ActivityController<ThemeOnlineDetailAct> detail(int themeId) throws Exception {
		ActivityController<ThemeOnlineDetailAct> c = Robolectric.buildActivity(ThemeOnlineDetailAct.class,
				new Intent(ctx, ThemeOnlineDetailAct.class).putExtra(ThemeOnlineDetailAct.EXTRAL_ID, themeId)).setup();
		ThemeOnlineDetailAct act = c.get();
		await(() -> act.themeDetail != null);
		act.mViewPager.setCurrentItem(1);
		TestSupport.settle(500);
		return c;
	}

	private static ThemeCommentAct write(ThemeOnlineDetailAct act, int star, String text) {
		act.viewlist.get(1).findViewById(6).performClick();
		Intent intent = TestSupport.started(act, ThemeCommentAct.class);
		ThemeCommentAct comment = open(intent, ThemeCommentAct.class);
		if (star > 0) {
			comment.findViewById(new int[] { 0, R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4,
					R.id.iv_star5 }[star]).performClick();
		}
		((EditText) comment.findViewById(R.id.et_write)).setText(text);
		comment.findViewById(R.id.btn_confirm_text).performClick();
		return comment;
	}

	@Test
	public void postedCommentShowsInTheDetailsCommentList() throws Exception {
		LoginHelper.setTestUser(7, "tester", "tester");
		ActivityController<ThemeOnlineDetailAct> c = detail(103);
		View comments = c.get().viewlist.get(1);
		assertFalse(texts(comments).contains("Calm colours, nice"));

		ThemeCommentAct comment = write(c.get(), 4, "Calm colours, nice");
		await(comment::isFinishing);
		c.pause().resume();
		await(() -> texts(comments).contains("Calm colours, nice"));
		List<String> shown = texts(comments);
		assertTrue(shown.contains("tester"));
	}

	/** Without a signed-in user the sign-in screen opens; without a rating nothing is sent; neither closes the form. */
	@Test
	public void commentNeedsSignInAndRating() throws Exception {
		ActivityController<ThemeOnlineDetailAct> c = detail(102);
		ThemeCommentAct comment = write(c.get(), 4, "Not signed in");
		TestSupport.started(comment, LoginAct.class);
		TestSupport.settle(500);
		assertFalse(comment.isFinishing());

		LoginHelper.setTestUser(7, "tester", "tester");
		comment = write(c.get(), 0, "No stars");
		TestSupport.settle(500);
		assertFalse(comment.isFinishing());

		c.pause().resume();
		TestSupport.settle(1000);
		List<String> shown = texts(c.get().viewlist.get(1));
		assertTrue(shown.contains("Green and calm"));
		assertFalse(shown.contains("Not signed in"));
		assertFalse(shown.contains("No stars"));
		assertEquals(1, count(shown, "Green and calm"));
	}

	private static int count(List<String> list, String s) {
		int n = 0;
		for (String x : list) {
			if (x.equals(s)) {
				n++;
			}
		}
		return n;
	}
}
