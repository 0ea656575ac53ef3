/*
 * Tests the user centre through the UserCenter module looked up by the name usercenter, against a
 * local server whose base URL is stored as server_host before each test. openUserCenter starts the
 * centre from a plain activity and builds whichever screen the started intent names, either the
 * login screen or UserActivity. waitFor polls a condition while draining the main looper, because
 * server replies reach the views through it, and fails with "timed out" after about 100 rounds of
 * 50 ms. findType and findText walk a view tree depth first and return the first match.
 */
package com.lansavik.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.common.utils.UPreference;
import com.lansavik.baseui.ui.BaseMenuActivity;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.usercenter.activity.LoginActivity;
import com.lansavik.module.usercenter.activity.UserActivity;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.modules.themes.ThemeManager;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.solrano.stub.StubServer;
import com.solrano.stub.UserApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The user centre as the theme screens open it (UserCenter.startUserCenter of the "usercenter" module), against the
 * server stand-in: signed out it is the login screen, which refuses; a user the test signed in sees the profile,
 * the favourites the server holds for them and the counts of the themes they shared.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private Application app;
    private UserCenter userCenter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // server_host is set before any screen is built, so requests from this test go to the
        // server just started.
        UPreference.putString(app, "server_host", StubServer.start());
        userCenter = (UserCenter) Injector.getModule("usercenter", UserCenter.class);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Runs up to 100 rounds of a 50 ms sleep followed by draining the main looper, about 5 seconds
     * in all; the condition is checked once more at the end, so one that turns true only on the
     * last round still passes.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Opens the user centre from a screen as the theme screens do; returns the screen it started. */
    private Activity openUserCenter() {
        // A bare activity acts as the caller, so the intent it is asked to start can be read from
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        userCenter.startUserCenter(caller, -1, 0);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        // The started class name decides the screen: a name ending in LoginActivity gives the
        // login screen, and any other name is built as UserActivity with the same intent.
        Class<? extends Activity> screen = next.getComponent().getClassName().endsWith("LoginActivity")
                ? LoginActivity.class : UserActivity.class;
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Fills the phone and password fields and taps start; the outcome arrives later, so callers
     * idle or wait afterwards.
     */
    private static void login(Activity login, String phone, String password) {
        ((EditText) login.findViewById(IdRes.login_edit_username)).setText(phone);
        ((EditText) login.findViewById(IdRes.login_edit_password)).setText(password);
        login.findViewById(IdRes.login_btn_start).performClick();
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void signedOutOpensLoginWhichRefuses() throws Exception {
        final Activity login = openUserCenter();
        assertTrue(login instanceof LoginActivity);
        assertNull(userCenter.getUser(app));

        // An empty phone number is refused at once with a toast and no request is sent, so no
        // dialog exists yet.
        login(login, "", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(StringRes.usercenter_error_phone_empty), ShadowToast.getTextOfLatestToast());
        assertNull("no request before a name is given", ShadowDialog.getLatestDialog());

        // This phone number was not registered through UserApiStub.signIn in this test, so the
        // login must end in a dialog whose text starts with Sign-in failed; findText matches by
        // prefix, so extra detail after those words still passes.
        login(login, "13800000001", "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign-in failed") != null);
        // After the failure the screen stays open, starts nothing, and no user is bound.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(userCenter.getUser(app));
        // Every value stored in the usercenter preferences file is checked against the typed
        // password.
        assertFalse("the password is not kept", app.getSharedPreferences("usercenter", 0).getAll().containsValue("secret"));
    }

    @Test
    public void signedInUserCentreShowsProfileFavouritesAndShares() throws Exception {
        UserApiStub.signIn("13800000002", "alice");
        final Activity login = openUserCenter();
        login(login, "13800000002", "secret");
        waitFor(login::isFinishing);
        // A successful login finishes the login screen and starts UserActivity; that intent is
        // kept as next and used later to build the centre.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        final UserProfile user = userCenter.getUser(app);
        assertEquals("alice", user.getNickname());

        // the theme's detail page (as the themes module opens it) adds it to the favourites
        ThemeItem forest = new ThemeItem();
        forest.setId(102);
        forest.setName("Forest");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ((ThemeManager) Injector.getModule("themes", ThemeManager.class)).openTheme(caller, forest);
        Intent detailIntent = shadowOf(caller).getNextStartedActivity();
        final BaseMenuActivity detail = (BaseMenuActivity) Robolectric.buildActivity(
                Class.forName(detailIntent.getComponent().getClassName()).asSubclass(Activity.class), detailIntent)
                .setup().get();
        // The looper is drained so the detail screen's startup work runs before the favourite item
        // is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // The add-favourite item is passed to onWpItemSelected directly, and success is recognised
        // by the toast text.
        detail.onWpItemSelected(new MenuItem(com.lansavik.R.id.menu_add_favourite, "Favourite", null));
        waitFor(() -> app.getString(com.lansavik.R.string.theme_add_favorite_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        final Activity centre = Robolectric.buildActivity(UserActivity.class, next).setup().get();
        waitFor(() -> "alice".equals(text(centre, IdRes.text_data_name).getText().toString()));
        assertEquals(app.getString(StringRes.usercenter_login_from, app.getString(StringRes.app_name)),
                text(centre, IdRes.text_data_account).getText().toString());
        // A user who has just signed in shows 0 coins.
        assertEquals("0", text(centre, IdRes.text_data_coins).getText().toString());

        // alice's themes in the catalogue: 3 passed, 1 under review, 1 not passed
        final GridView shares = (GridView) centre.findViewById(IdRes.grid_share_data);
        // The wait checks both the number of cells and the first cell's count, so the following
        // asserts read cells that already hold the server's numbers.
        waitFor(() -> shares.getChildCount() == 3 && "3".equals(
                ((TextView) shares.getChildAt(0).findViewById(IdRes.share_item_count)).getText().toString()));
        assertEquals("1", ((TextView) shares.getChildAt(1).findViewById(IdRes.share_item_count)).getText().toString());
        assertEquals("1", ((TextView) shares.getChildAt(2).findViewById(IdRes.share_item_count)).getText().toString());

        ((BaseWpPagerActivity) centre).setCurrentPage(2, false);
        waitFor(() -> favouriteGrid(centre) != null && favouriteGrid(centre).getAdapter() != null
                && favouriteGrid(centre).getAdapter().getCount() == 1);
        GridView grid = favouriteGrid(centre);
        // The grid is measured and laid out at 480 by 800 before its first item view is made and
        // clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Forest", ((TextView) item.findViewById(IdRes.favourite_name)).getText().toString());

        // the favourite opens its detail page
        grid.performItemClick(item, 0, 0);
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(detailIntent.getComponent(), opened.getComponent());
        assertEquals(102, ((ThemeItem) opened.getSerializableExtra("detail")).getId());
    }

    /**
     * Returns null while the page has no list view yet, which the wait above treats as not ready.
     */
    private static GridView favouriteGrid(Activity a) {
        View list = a.findViewById(IdRes.list);
        return list == null ? null : (GridView) findType(list, GridView.class);
    }

    /**
     * Returns the view itself if it is an instance of type; otherwise it searches the children in
     * order and returns the first match, or null.
     */
    private static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findType(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Works like findType, but matches a TextView whose text starts with start.
     */
    private static TextView findText(View v, String start) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
