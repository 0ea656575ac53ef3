/*
 * Drives the More screen and the screens it opens under Robolectric. Each test is checked by the
 * activity a click starts, the views of that new activity, the latest toast, or the services
 * stopped. setUp and tearDown put back the shared state the tests change: the static draft text in
 * ProposeAct, the NoSearchAct.mStop flag, the test user in LoginHelper and the StubServer. The
 * feedback tests check the sent text by reading StubServer's stored "advice" rows through
 * reflection.
 */
package com.solrano.home;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.startServer;
import static com.solrano.home.setting.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.common.utils.UPreference;
import com.example.aboutwp8.MainActivity;
import com.solrano.login.LoginAct;
import com.solrano.home.setting.TestSupport;
import com.solrano.login.utils.LoginHelper;
import com.solrano.stub.StubServer;
import com.talnotor.screenlock.LockScreenService;
import com.talnotor.statusbar.BarService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "More" screen and what it opens: About, the personal centre, exit; and the feedback form
 * that posts to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	private AnallApp app;

	@Before
	public void setUp() throws Exception {
		app = (AnallApp) RuntimeEnvironment.getApplication();
		UPreference.putString(app, "servermsg", "Welcome");
		// Clears the static draft, so text kept by a failed send in another test does not fill the
		// form of a new ProposeAct.
		TestSupport.setStatic(ProposeAct.class, "mProposeText", null);
	}

	@After
	public void tearDown() {
		// The exit test sets this flag, and while it is true any screen that comes to the front
		// finishes at once, so it must be reset before the next test.
		NoSearchAct.mStop = false;
		LoginHelper.setTestUser(0, null, null);
		StubServer.stop();
	}

	/**
	 * Builds a MoreAct and runs it through setup, so its views are laid out and clickable.
	 */
	private MoreAct more() {
		return Robolectric.buildActivity(MoreAct.class, new Intent(app, MoreAct.class)).setup().get();
	}

	@Test
	public void aboutButtonOpensAboutScreen() {
		more().findViewById(R.id.btn_about).performClick();
		Intent i = started(app, AboutAct.class);
		// The intent the click fired is fed to a new AboutAct, as the system would do.
		AboutAct about = Robolectric.buildActivity(AboutAct.class, i).setup().get();
		String text = ((TextView) about.findViewById(R.id.launcher_about_text)).getText().toString();
		assertTrue(text.startsWith(app.getString(R.string.about_text_one)));
		assertTrue(((TextView) about.findViewById(R.id.tv_copyright)).getText().toString().contains("2014"));
	}

	@Test
	public void personalCentreShowsNotSignedInAndOffersLogin() {
		more().findViewById(R.id.btn_person).performClick();
		Intent i = started(app, MainActivity.class);
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(
				MainActivity.class, i).setup();
		MainActivity pc = c.get();
		assertEquals(app.getString(R.string.no_login_info),
				((TextView) pc.findViewById(R.id.login_text_user_nickname)).getText().toString());
		View login = pc.findViewById(R.id.bt_login);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		started(app, LoginAct.class);

		// back from a login: the centre reads the user again when it comes to the front
		LoginHelper.setTestUser(42, "Ann", "token");
		// Pausing and resuming reruns the centre's resume path, which must read the test user
		// again; the same views then show nickname Ann, id 42 and a hidden login button.
		c.pause().resume();
		assertEquals("Ann", ((TextView) pc.findViewById(R.id.login_text_user_nickname)).getText().toString());
		assertEquals("42", ((TextView) pc.findViewById(R.id.solrano_id)).getText().toString());
		assertEquals(View.GONE, login.getVisibility());
	}

	@Test
	public void exitStopsServicesAndClosesScreens() {
		MoreAct act = more();
		act.findViewById(R.id.launcher_exit).performClick();
		assertTrue(act.isFinishing());
		assertTrue(NoSearchAct.mStop);
		List<String> stopped = new ArrayList<>();
		Intent s;
		// Drains the queue of stopped-service intents into class names, so the checks do not
		// depend on the order in which the services were stopped.
		while ((s = shadowOf(app).getNextStoppedService()) != null) {
			stopped.add(s.getComponent().getClassName());
		}
		assertTrue(stopped.contains(LockScreenService.class.getName()));
		assertTrue(stopped.contains(BarService.class.getName()));
		// any other screen closes when it comes to the front
		AboutAct about = Robolectric.buildActivity(AboutAct.class, new Intent(app, AboutAct.class)).setup().get();
		assertTrue(about.isFinishing());
	}

	private ProposeAct propose() {
		return Robolectric.buildActivity(ProposeAct.class, new Intent(app, ProposeAct.class)).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> advice() throws Exception {
		Field f = StubServer.class.getDeclaredField("TABLES");
		f.setAccessible(true);
		return ((Map<String, List<Map<String, String>>>) f.get(null)).get("advice");
	}

	@Test
	public void feedbackIsPostedToTheServer() throws Exception {
		startServer(app);
		ProposeAct act = propose();
		((EditText) act.findViewById(R.id.proposal_edittext)).setText("More themes & tiles, bitte");
		act.findViewById(R.id.proposal_text).performClick();
		await(act::isFinishing);
		// The screen's toast adds an exclamation mark to the string resource.
		assertEquals(app.getString(R.string.thinks_for_suggestion) + "!", ShadowToast.getTextOfLatestToast());
		// The posted text is the first advice row, and a fresh ProposeAct then starts empty
		// because a successful send keeps no draft.
		assertEquals("More themes & tiles, bitte", advice().get(0).get("content"));
		assertEquals("", ((EditText) propose().findViewById(R.id.proposal_edittext)).getText().toString());
	}

	@Test
	public void feedbackOutOfBoundsIsRefusedAndAFailedOneIsKept() throws Exception {
		ProposeAct act = propose();
		EditText edit = (EditText) act.findViewById(R.id.proposal_edittext);
		act.findViewById(R.id.proposal_text).performClick();
		assertEquals(app.getString(R.string.not_null) + "!", ShadowToast.getTextOfLatestToast());
		StringBuilder big = new StringBuilder();
		// 501 characters is one past the 500 that the less_than_500 message names, so the form
		// refuses the text and stays open.
		for (int i = 0; i < 501; i++) {
			big.append('x');
		}
		edit.setText(big);
		act.findViewById(R.id.proposal_text).performClick();
		assertEquals(app.getString(R.string.less_than_500) + "!", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		// no server: the send fails, the screen closes and the text comes back next time
		UPreference.putString(app, "server_host", "http://127.0.0.1:9");
		edit.setText("Please add a weather tile");
		act.findViewById(R.id.proposal_text).performClick();
		await(act::isFinishing);
		assertEquals(app.getString(R.string.submit_failure) + "!", ShadowToast.getTextOfLatestToast());
		// A new ProposeAct shows the text of the failed send, kept in the static draft.
		assertEquals("Please add a weather tile",
				((EditText) propose().findViewById(R.id.proposal_edittext)).getText().toString());
	}
}
