/*
 * Robolectric tests that drive SearchActivity by typing text and check which activity each tap
 * starts. setUp clears the Injector's module map, registers a fake contacts provider and installs
 * one app. Each test then sets the server_host preference before open() builds the screen,
 * pointing it either at the StubServer or at an address the tests treat as having no server.
 * type() replaces the search box text and waits. started() takes the oldest activity start the
 * application recorded, so each assertion uses up one start, in order.
 */
package com.lansavik.module.search;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.click;
import static com.solrano.home.setting.TestSupport.clickRow;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.install;
import static com.solrano.home.setting.TestSupport.layout;
import static com.solrano.home.setting.TestSupport.settle;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.app.common.utils.UPreference;
import com.lansavik.baseui.ui.WebActivity;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.search.ui.SearchActivity;
import com.lansavik.module.search.view.FillGridView;
import com.lansavik.module.search.view.InnerScrollGridView;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The search screen as the apps menu opens it: typed text finds installed apps and contacts;
 * text that finds neither offers the web search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** The contacts the phone holds: Anna Berg with two numbers, Tom Lee with one. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so the contacts authority resolves to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query ignores the uri, selection and args and returns the same three rows,
            // with the caller's projection as column names. The projection must therefore have
            // exactly three columns, in id, name, number order, or addRow throws. The first two
            // rows share id 1: one contact with two numbers, which is what gives the call dialog a
            // second row.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"1", "Anna Berg", "555 0101"});
            c.addRow(new Object[] {"1", "Anna Berg", "555 0102"});
            c.addRow(new Object[] {"2", "Tom Lee", "555 0200"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Type, insert, delete and update do nothing; the tests only read from this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: no module kept from another test (the api module keeps its server)
        Field modules = Injector.class.getDeclaredField("modules");
        // Clearing the map drops modules that earlier tests built, so the activity builds its own
        // from this test's preferences.
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(Injector.getInstance())).clear();
        // Queries on the contacts authority now reach the three fixed rows above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The only installed app whose label contains "notes", so the app search has exactly one
        // hit.
        install("org.example.notes", "org.example.notes.Notes", "Notes Pad", 0);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void open() throws Exception {
        // setup() runs the activity through create, start and resume, and settle then gives its
        // startup work time to finish.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle(500);
    }

    private void type(String text) throws Exception {
        ((EditText) search.findViewById(SearchViewIds.search_key)).setText(text);
        settle(200);
    }

    private Intent started() {
        // Returns null once every recorded start has been taken.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void typedTextFindsAnInstalledAppAndAContactAndOpensAWebSearch() throws Exception {
        // The stub's address becomes the server host, so the web panel loads its sites and engines
        // from it.
        UPreference.putString(app, "server_host", StubServer.start());
        open();
        View root = search.getWindow().getDecorView();

        type("notes");
        // Typing "notes" shows the local-app banner, and row 0 of the grid is the installed app;
        // tapping it starts that package.
        assertEquals(View.VISIBLE, search.findViewById(SearchViewIds.tv_baner_local_app).getVisibility());
        withText(root, "Notes Pad");
        clickRow(find(root, InnerScrollGridView.class), 0);
        assertEquals("org.example.notes", started().getComponent().getPackageName());

        type("ann");
        // "ann" matches the first contact and not the second, so row 0 is contact 1, and tapping
        // it opens the contacts URI with id 1 appended.
        assertFalse(texts(root).contains("Tom Lee"));
        clickRow((ListView) search.findViewById(SearchViewIds.lv_contact), 0);
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"), started().getData());

        // nothing matches: the web panel with the server's sites and engines
        type("weather today");
        assertEquals(View.VISIBLE, search.findViewById(SearchViewIds.scrollView_web).getVisibility());
        // The sites grid arrives from the server after the panel is shown, so the test polls for
        // it before settling.
        await(() -> search.findViewById(SearchViewIds.child_relativelayout) != null);
        settle(300);
        // The expected URL targets the stub's search page with the engine and the words, where the
        // space is encoded as %20.
        search.findViewById(SearchViewIds.iv_search).performClick();
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"),
                web.getStringExtra("url").endsWith("/page/search.html?engine=baidu&word=weather%20today"));
        // The WebActivity is built from the same intent, to check that its WebView has no "app"
        // JavaScript interface for this page.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertNull("an outside page gets no bridge", shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("app"));
        FillGridView sites = search.findViewById(SearchViewIds.child_relativelayout);
        // Lays out the grid so that it has children; child 0 is the first server site, which opens
        // the news page.
        layout(sites);
        click(sites.getChildAt(0));
        assertTrue(started().getStringExtra("url").endsWith("/page/news.html"));
    }

    @Test
    public void searchKeyWithoutAServerSearchesTheDefaultEngine() throws Exception {
        // With no server answering, the search key falls back to a fixed engine address with the
        // word appended.
        UPreference.putString(app, "server_host", "http://127.0.0.1:9");
        open();
        type("weather");
        search.findViewById(SearchViewIds.iv_search).performClick();
        assertEquals("http://wap.baidu.com/s?vit=uni&&word=weather", started().getStringExtra("url"));
    }

    @Test
    public void aContactIsFoundByNumberAndInitialsAndCalledOnItsChosenNumber() throws Exception {
        UPreference.putString(app, "server_host", "http://127.0.0.1:9");
        open();
        View root = search.getWindow().getDecorView();
        // "0200" matches only the second contact's number, so that contact heads the list.
        type("0200");
        assertEquals("Tom Lee", texts(search.findViewById(SearchViewIds.lv_contact)).get(0));
        // "ab" matches the first contact by the initials of its two names.
        type("ab");
        withText(root, "Anna Berg");
        click(withText(root, "Call"));
        // Call opens a dialog listing that contact's two numbers. Row 1 is the second number, and
        // the test expects it in a dial intent, not a direct call.
        ListView numbers = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        clickRow(numbers, 1);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555 0102", dial.getData().toString());
    }
}
