/*
 * Drives the theme store end to end under Robolectric against a local HTTP server started by
 * StubServer. Each test first resets process-wide state and starts the server through prepare. It
 * then opens a screen from the launcher's menu and waits on views until the server's data shows.
 * Pages are reached by index in a ViewPager, and lists are read only after their adapter holds
 * items, because the data reaches the views some time after the screen opens. The static helpers
 * prepare, fromHomeMenu, fragment, page, list and menu are also imported by WallpaperTest, so a
 * change to them changes those tests too. tearDown stops the server after every test, so each test
 * starts its own server.
 */
package com.lansavik.module.themes;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.click;
import static com.solrano.home.setting.TestSupport.clickRow;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.settle;
import static com.solrano.home.setting.TestSupport.started;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.common.utils.UPreference;
import com.lansavik.baseui.R;
import com.lansavik.baseui.adapter.WpPageAdapter;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.menu.MenuBar;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.GalleryImageSource;
import com.lansavik.module.launcher.LauncherConfig;
import com.lansavik.module.launcher.LauncherMonitor;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.themes.adapter.ThemeImageHandler;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.activity.LoginActivity;
import com.lansavik.module.usercenter.activity.UserActivity;
import com.solrano.home.setting.TestSupport;
import com.solrano.stub.StubServer;
import com.solrano.stub.UserApiStub;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import z.hol.loadingstate.LoadState;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

import z.hol.download.core.DownloadManager;

/** The theme store against the server stand-in, reached from the launcher's home menu. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    Application app;
    /**
     * Base URL returned by StubServer.start; desktopIsSavedAsThemeAndShared reads an uploaded
     * theme back from it.
     */
    String server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // prepare must run before any screen is built, because screens built earlier would see the
        // previous preferences and reach the cleared fields before they are reset.
        server = prepare(app);
    }

    /** A fresh process on a device on Wi-Fi with a storage card without themes, its server the running stand-in (the base URL). */
    public static String prepare(Application app) throws Exception {
        // Runs first, so nothing set up below can be read by a singleton still left over from an
        // earlier test.
        freshProcess();
        // listFiles returns null when the folder does not exist, which the loop condition allows;
        // only the folder's direct entries are deleted, and the result of a failed delete is
        // ignored.
        File[] themes = new File(ThemeStorage.THEME_DIR).listFiles();
        for (int i = 0; themes != null && i < themes.length; i++) {
            themes[i].delete(); // the theme folder is fixed on the first test's card
        }
        // The base URL from this start is stored under the server_host preference;
        // listWithoutServerShowsErrorAndReloadsOnTap writes it again after restarting the server.
        String server = StubServer.start();
        UPreference.putString(app, "server_host", server);
        // Makes a connected Wi-Fi network the active network info that the shadow
        // ConnectivityManager reports for the application.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The card is reported as mounted, and StatFs for its directory reports 100000 blocks in
        // total, free and available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        return server;
    }

    @After
    public void tearDown() {
        // Runs after every test, including listWithoutServerShowsErrorAndReloadsOnTap, which stops
        // and restarts the server itself.
        StubServer.stop();
    }

    /** Drops the singletons that a device would lose with its process (they hold the last test's application). */
    static void freshProcess() throws Exception {
        // Each row pairs a class with the name of one of its static fields; getDeclaredField only
        // finds fields declared by that exact class, not inherited ones, and throws
        // NoSuchFieldException otherwise.
        Object[][] singletons = { { LauncherConfig.class, "instance" }, { LauncherMonitor.class, "instance" },
                { GalleryImageSource.class, "instance" }, { WpLauncher.class, "instance" },
                { DownloadManager.class, "instance" }, { ThemeImageHandler.class, "picasso" },
                { Picasso.class, "singleton" } };
        for (Object[] s : singletons) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            // setAccessible allows private fields to be written, and set(null, null) needs no
            // instance because the fields are static.
            f.setAccessible(true);
            f.set(null, null);
        }
        // The map is cleared in place, so modules registered during an earlier test no longer sit
        // in the map held by the instance Injector.getInstance returns.
        Field modules = Injector.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(Injector.getInstance())).clear();
    }

    /** Opens the screen of the launcher's home menu entry, as the menu does. */
    public static <T extends Activity> T fromHomeMenu(int entry, Class<T> cls) {
        // A fully set-up launcher whose menu key shows its home menu as an AlertDialog, which the
        // shadow then reports as the latest one.
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class).setup().get();
        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // entry is the item position in that dialog: these tests use 1 for the theme store and 2
        // for the wallpaper store.
        shadowOf(menu).clickOnItem(entry);
        return open(started(launcher, cls), cls);
    }

    /**
     * The page fragment at index, as held by the pager's WpPageAdapter; the cast fails if the
     * pager uses another adapter type.
     */
    public static Fragment fragment(BaseWpPagerActivity a, int index) {
        return ((WpPageAdapter) ((ViewPager) a.findViewById(R.id.wp_pager)).getAdapter()).getItem(index);
    }

    /** The view of the pager's page, shown. */
    public static View page(BaseWpPagerActivity a, int index) throws Exception {
        // Switches without smooth scrolling, so the page becomes current at once; the fragment's
        // view can still be null until it is created, hence the wait.
        a.setCurrentPage(index, false);
        Fragment f = fragment(a, index);
        await(() -> f.getView() != null);
        return f.getView();
    }

    /** The list of the page once it shows data. */
    public static <T extends AbsListView> T list(View page, Class<T> cls) throws Exception {
        // There are two waits: first until a view of the type exists in the page, then until its
        // adapter has at least one item and the list is shown, so an empty or still-loading list
        // is never returned.
        await(() -> find(page, cls) != null);
        T list = find(page, cls);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isShown());
        return list;
    }

    /** Taps the item of the screen's menu bar. */
    public static void menu(Activity a, String title) throws Exception {
        // withText throws AssertionError while no view has the title, so the wait turns that into
        // false and polls again; once it succeeds, the view is looked up anew and tapped.
        await(() -> {
            try {
                withText(a.getWindow().getDecorView(), title);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        click(withText(a.getWindow().getDecorView(), title));
    }

    /** The theme's detail page, opened from the hot free (page 1) or charged (page 2) themes. */
    ThemeDetailPageActivity detail(int from, String name) throws Exception {
        // indexOf gives -1 when the name is not among the grid's texts, so name must be the exact
        // row text, for example "Cat Fun (50)" with its price for a charged theme.
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        GridView grid = list(page(themes, from), GridView.class);
        clickRow(grid, texts(grid).indexOf(name));
        return open(started(themes, ThemeDetailPageActivity.class), ThemeDetailPageActivity.class);
    }

    @Test
    public void themeListsPageAndFilterByCategory() throws Exception {
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        List<String> free = texts(list(page(themes, 1), GridView.class));
        assertTrue(free.toString(), free.contains("Red Tiles"));
        // Charged themes show their price in brackets, so "Cat Fun (50)" is how one would appear
        // if it leaked into the free page.
        assertFalse("charged themes are not free", free.contains("Cat Fun (50)"));
        List<String> charged = texts(list(page(themes, 2), GridView.class));
        // The charged page must hold exactly these three rows, compared in order.
        assertEquals(Arrays.asList("Cat Fun (50)", "Lime (20)", "Sunset Sea (30)"), charged);

        // Page 4 first shows a batch of 8; onLastItemVisible is called as scrolling to the end
        // would call it, and the count must then grow by 2 to 10.
        GridView newest = list(page(themes, 4), GridView.class);
        assertEquals(8, newest.getAdapter().getCount());
        ((AbsThemeListFragment) fragment(themes, 4)).onLastItemVisible();
        await(() -> newest.getAdapter().getCount() == 10);

        // Category rows read as name and theme count; "Colour (3)" matches the three themes then
        // checked in the category screen.
        ListView categories = list(page(themes, 5), ListView.class);
        assertTrue(texts(categories).toString(), texts(categories).contains("Colour (3)"));
        // Once the categories are listed, the loading text must still read as the refreshing
        // string and not as a failure message.
        assertEquals("fetching, not failed", app.getString(com.lansavik.module.themes.R.string.global_refreshing),
                ((TextView) page(themes, 5).findViewById(com.lansavik.module.themes.R.id.text_loading)).getText().toString());
        clickRow(categories, texts(categories).indexOf("Colour (3)"));
        CategoryThemesActivity colour = open(started(themes, CategoryThemesActivity.class), CategoryThemesActivity.class);
        // Page 3 of the category screen holds the category's themes, free and charged mixed, with
        // the charged one showing its price.
        assertEquals(Arrays.asList("Lime (20)", "Purple Rain", "Red Tiles"),
                texts(list(page(colour, 3), GridView.class)));
    }

    @Test
    public void aTabComesBackWithItsList() throws Exception {
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        List<String> free = texts(list(page(themes, 1), GridView.class));
        // Showing the category page moves the pager away from page 1; on return, page 1 must list
        // the same texts in the same order.
        list(page(themes, 5), ListView.class);
        assertEquals(free, texts(list(page(themes, 1), GridView.class)));
    }

    @Test
    public void defaultThemeShowsItsTwoScreenshots() throws Exception {
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        // Row 0 of the local page is the default theme, which opens in a CommonPagerActivity
        // rather than the detail page used for downloaded themes.
        clickRow(list(page(themes, 0), GridView.class), 0);
        CommonPagerActivity detail = open(started(themes, CommonPagerActivity.class), CommonPagerActivity.class);
        GridView shots = list(page(detail, 0), GridView.class);
        // Each poll idles 250 ms, then checks the first two grid cells; a screenshot counts only
        // once its ImageView holds a BitmapDrawable 120 pixels wide, and any other drawable makes
        // the poll fail.
        await(() -> {
            TestSupport.idle(250); // the image loader hands its pictures over in timed batches
            for (int i = 0; i < 2; i++) {
                Drawable shot = ((ImageView) ((ViewGroup) shots.getChildAt(i)).getChildAt(0)).getDrawable();
                if (!(shot instanceof BitmapDrawable) || ((BitmapDrawable) shot).getBitmap().getWidth() != 120) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void listWithoutServerShowsErrorAndReloadsOnTap() throws Exception {
        // The server is stopped before the store opens, so the first request fails and the page's
        // loading view must reach ERROR.
        StubServer.stop();
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        SimpleViewWithLoadingState state = find(page(themes, 1), SimpleViewWithLoadingState.class);
        await(() -> state.getState() == LoadState.ERROR);
        // The base URL from the new start is written to server_host before the retry tap.
        UPreference.putString(app, "server_host", StubServer.start());
        click(withText(state, "Loading failed, tap to retry"));
        // The retry reloads in place: the grid is found inside the same loading view, and that
        // view's state ends at DATA.
        assertTrue(texts(list(state, GridView.class)).contains("Red Tiles"));
        assertEquals(LoadState.DATA, state.getState());
    }

    @Test
    public void searchFindsThemesByKeyword() throws Exception {
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        // The store is brought to a shown page before its menu bar is searched for Search.
        page(themes, 1);
        menu(themes, "Search");
        ThemeSearchActivity search = open(started(themes, ThemeSearchActivity.class), ThemeSearchActivity.class);
        ((EditText) search.findViewById(Ids.search_key)).setText("alice");
        search.findViewById(Ids.ib_search).performClick();
        // Results are read from the grid inside layout_container; the order is not checked, only
        // the size and the three names.
        List<String> found = texts(list(search.findViewById(Ids.layout_container), GridView.class));
        assertEquals(3, found.size());
        assertTrue(found.toString(), found.containsAll(Arrays.asList("Blue Sky", "Red Tiles", "Mono")));
    }

    @Test
    public void detailShowsShotsRatingAndComments() throws Exception {
        ThemeDetailPageActivity detail = detail(1, "Blue Sky");
        View summary = page(detail, 0);
        // The title is filled in only after the detail data arrives, so it is awaited before the
        // other fields are read.
        await(() -> "Blue Sky".contentEquals(((TextView) summary.findViewById(Ids.title)).getText()));
        assertEquals("Designed by alice", ((TextView) summary.findViewById(Ids.author)).getText().toString());
        GridView shots = list(summary, GridView.class);
        assertEquals(3, shots.getAdapter().getCount());
        // The first screenshot item is compared only by its path end, since the rest of the URL
        // holds the server's base URL.
        assertTrue(String.valueOf(shots.getAdapter().getItem(0)).endsWith("/img/theme101_full.png"));
        assertTrue(texts(summary).toString(), texts(summary).contains("25 ratings"));

        List<String> comments = texts(list(page(detail, 1), ListView.class));
        // Exactly 8 comments are listed, and the first must contain "Comment 25 on Blue Sky", the
        // highest number matching the 25 ratings on the summary page.
        assertEquals(8, comments.size());
        assertTrue(comments.get(0), comments.get(0).contains("Comment 25 on Blue Sky"));
    }

    @Test
    public void freeThemeDownloadsShowsUnderLocalThemesAndApplies() throws Exception {
        ThemeDetailPageActivity detail = detail(1, "Red Tiles");
        menu(detail, "Download");
        // The downloaded file is named after the theme's id, 104 here, with the .anall extension,
        // and lands in THEME_DIR.
        File file = new File(ThemeStorage.THEME_DIR, "104.anall");
        await(file::exists);

        // A new store screen is opened after the download; its page 0 lists the default theme and
        // then the file under its id.
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        GridView local = list(page(themes, 0), GridView.class);
        assertEquals(Arrays.asList("Default theme", "104"), texts(local));

        // The number of cells already in that colour is taken first, so applying must raise the
        // count even if some cells matched before.
        int before = cellColors();
        clickRow(local, 1);
        ThemeDetailPageActivity again = open(started(themes, ThemeDetailPageActivity.class), ThemeDetailPageActivity.class);
        menu(again, "Apply");
        await(() -> cellColors() > before);
        // config.get(app, 1, 0) must return 0xFFE51400, the RGB that cellColors counts with a full
        // alpha byte.
        ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
        assertEquals(0xFFE51400, ((Integer) config.get(app, 1, 0)).intValue());
    }

    /** How many of the launcher's cells show the colour of "Red Tiles". */
    int cellColors() {
        // Only CellView children with a plain ColorDrawable background count; masking with
        // 0xFFFFFF drops the alpha byte, so for example 0x80E51400 still matches 0xE51400.
        int n = 0;
        WpLauncher running = WpLauncher.getInstance();
        for (int i = 0; i < running.getCellLayout().getChildCount(); i++) {
            View cell = running.getCellLayout().getChildAt(i);
            if (cell instanceof CellView && cell.getBackground() instanceof ColorDrawable
                    && (((ColorDrawable) cell.getBackground()).getColor() & 0xFFFFFF) == 0xE51400) {
                n++;
            }
        }
        return n;
    }

    /**
     * Binds a user with id u1, a token and status 1 straight into the user centre without the
     * login screen; tests that need an account call it before opening any screen.
     */
    void signIn() {
        UserProfile user = new UserProfile();
        user.setUserId("u1");
        user.token = "alice-token";
        user.setStatus(1);
        ((UserCenter) Injector.getModule("usercenter", UserCenter.class)).bindUser(app, user);
    }

    @Test
    public void commentIsSubmittedAndListedAnEmptyOneRefused() throws Exception {
        signIn();
        ThemeDetailPageActivity detail = detail(1, "Red Tiles");
        // The theme is downloaded first, and Rate is tapped only after the file exists.
        menu(detail, "Download");
        await(new File(ThemeStorage.THEME_DIR, "104.anall")::exists);
        menu(detail, "Rate");
        CommonPagerActivity rate = open(started(detail, CommonPagerActivity.class), CommonPagerActivity.class);
        View form = page(rate, 0);
        EditText input = (EditText) form.findViewById(com.lansavik.module.themes.R.id.edit_theme_comment);
        // Send with an empty field must set an error on the input and leave the form open.
        menu(rate, "Send");
        // The expected error text is compared verbatim, so it must match the app's string exactly.
        assertEquals("请输入评论内容", String.valueOf(input.getError()));
        assertFalse(rate.isFinishing());
        input.setText("Warm and bright");
        ((RatingBar) form.findViewById(com.lansavik.module.themes.R.id.rating)).setRating(4);
        menu(rate, "Send");
        await(rate::isFinishing);
        View comments = page(detail, 1);
        await(() -> texts(comments).toString().contains("Warm and bright"));
    }

    /** The texts of the last dialog shown, none before the first. */
    static List<String> dialog() {
        // Returns an empty list before any dialog exists, so callers can poll contains without a
        // null check.
        return ShadowDialog.getLatestDialog() == null ? Arrays.asList()
                : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void chargedThemeStaysUnbought() throws Exception {
        signIn();
        ThemeDetailPageActivity detail = detail(2, "Cat Fun (50)");
        // The menu bar is searched from the window's decor view, so the price button is found
        // wherever the bar sits.
        View bar = find(detail.getWindow().getDecorView(), MenuBar.class);
        // the bought state is asked first; until it answers a tap only says "busy"
        await(() -> {
            click(withText(bar, "50 coins"));
            return dialog().contains("Buy theme");
        });
        // The purchase is confirmed with OK; for this freshly bound user it must end in the Not
        // enough coins dialog.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        await(() -> dialog().contains("Not enough coins"));
        // settle lets pending work run, so a download that had started would already have left a
        // file or a task.
        settle(500);
        assertFalse(new File(DownloadHelper.getThemeFilePath(detail.theme)).exists());
        // getTaskId must give -1, meaning the downloader holds no task for that URL and file name.
        assertEquals(-1, detail.downloader.getTaskId(detail.theme.getDownloadUrl(), detail.theme.getFileName()));
        // The button must still read its price; withText throws if that text is gone.
        withText(bar, "50 coins");
    }

    @Test
    public void desktopIsSavedAsThemeAndShared() throws Exception {
        signIn();
        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        list(page(themes, 0), GridView.class);
        // The form opens in a CommonPagerActivity, and the name typed there becomes the file name
        // "My Desk.anall" in THEME_DIR.
        menu(themes, "Save desktop as theme");
        CommonPagerActivity save = open(started(themes, CommonPagerActivity.class), CommonPagerActivity.class);
        View form = page(save, 0);
        ((EditText) form.findViewById(com.lansavik.module.themes.R.id.edit_theme_name)).setText("My Desk");
        menu(save, "Save and share");
        await(save::isFinishing);

        File file = new File(ThemeStorage.THEME_DIR, "My Desk.anall");
        assertTrue(file.exists());
        // The uploaded theme is fetched back from the server at /dl/theme/113.anall, and its bytes
        // must equal the local file's byte for byte.
        byte[] served = read(new URL(server + "/dl/theme/113.anall").openStream());
        assertArrayEquals(Files.readAllBytes(file.toPath()), served);
    }

    @Test
    public void aSavedThemeSharedCountsForItsOwnerOnce() throws Exception {
        // Unlike signIn, this account goes through the real login screen against the server, after
        // UserApiStub.signIn for the same phone number.
        UserApiStub.signIn("13800000003", "carol");
        UserCenter users = (UserCenter) Injector.getModule("usercenter", UserCenter.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        users.startUserCenter(caller, -1, 0);
        LoginActivity login = open(shadowOf(caller).getNextStartedActivity(), LoginActivity.class);
        ((EditText) login.findViewById(IdRes.login_edit_username)).setText("13800000003");
        ((EditText) login.findViewById(IdRes.login_edit_password)).setText("secret");
        login.findViewById(IdRes.login_btn_start).performClick();
        await(login::isFinishing);

        ThemesActivity themes = fromHomeMenu(1, ThemesActivity.class);
        list(page(themes, 0), GridView.class);
        menu(themes, "Save desktop as theme");
        CommonPagerActivity save = open(started(themes, CommonPagerActivity.class), CommonPagerActivity.class);
        ((EditText) page(save, 0).findViewById(com.lansavik.module.themes.R.id.edit_theme_name)).setText("Carol Desk");
        // Plain Save stores the theme locally only; it is shared later from its local detail page.
        menu(save, "Save");
        await(save::isFinishing);
        // The store is finished and opened again, so its local page is built anew and lists the
        // new theme.
        themes.finish();
        themes = fromHomeMenu(1, ThemesActivity.class);
        GridView local = list(page(themes, 0), GridView.class);
        await(() -> texts(local).contains("Carol Desk"));
        clickRow(local, texts(local).indexOf("Carol Desk"));
        ThemeLocalDetailActivity detail = open(started(themes, ThemeLocalDetailActivity.class), ThemeLocalDetailActivity.class);
        // The same theme is shared twice; each attempt must finish the share screen, and the toast
        // must read "Theme shared" the first time and the second expected text the second time.
        for (String said : new String[] { "Theme shared", "每个主题只能分享一次，您已分享过该主题" }) {
            menu(detail, "Share");
            CommonPagerActivity share = open(started(detail, CommonPagerActivity.class), CommonPagerActivity.class);
            page(share, 0);
            ((ShareThemeFragment) fragment(share, 0)).onMenuItemSelected(new MenuItem(Ids.menu_share, "Share", null));
            await(share::isFinishing);
            assertEquals(said, ShadowToast.getTextOfLatestToast());
        }

        // My shared themes is tapped on the store screen opened above, which is still alive
        // beneath the detail screen.
        menu(themes, "My shared themes");
        UserActivity centre = open(started(themes, UserActivity.class), UserActivity.class);
        GridView shares = (GridView) centre.findViewById(IdRes.grid_share_data);
        // the one theme carol shared waits for review
        await(() -> shares.getChildCount() == 3
                && "1".contentEquals(((TextView) shares.getChildAt(1).findViewById(IdRes.share_item_count)).getText()));
    }

    /**
     * Copies the stream into a byte array in 8 KB chunks until read reports the end, then closes
     * the stream.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
