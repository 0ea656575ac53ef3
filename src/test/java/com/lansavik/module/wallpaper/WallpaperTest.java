/*
 * Tests the wallpaper store using helpers from ThemesTest. Before each test, prepare resets the
 * process-wide singletons and the injector's modules, deletes stored themes, and starts a local
 * server whose base URL goes into server_host. Home menu entry 2 opens WallPaperActivity, whose
 * pages are reached by index. Lists are compared by the PaperInfo names their adapters hold rather
 * than by the texts drawn, so the checks cover every item, whether or not it has been laid out.
 */
package com.lansavik.module.wallpaper;

import static com.lansavik.module.themes.ThemesTest.fromHomeMenu;
import static com.lansavik.module.themes.ThemesTest.list;
import static com.lansavik.module.themes.ThemesTest.menu;
import static com.lansavik.module.themes.ThemesTest.page;
import static com.lansavik.module.themes.ThemesTest.prepare;
import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.clickRow;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.open;
import static com.solrano.home.setting.TestSupport.settle;
import static com.solrano.home.setting.TestSupport.started;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lansavik.baseui.view.menu.MenuBar;
import com.lansavik.module.wallpaper.activity.CategoryPaperActivity;
import com.lansavik.module.wallpaper.activity.PaperDetailActivity;
import com.lansavik.module.wallpaper.activity.WallPaperActivity;
import com.lansavik.modules.paper.PaperDirs;
import com.lansavik.modules.paper.model.PaperInfo;
import com.solrano.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The wallpaper store against the server stand-in, reached from the launcher's home menu. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prepare(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Reads every adapter item, so each one must be a PaperInfo or the cast fails; items not yet
     * drawn are included too.
     */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((PaperInfo) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void wallpapersPageAndFilterByCategory() throws Exception {
        WallPaperActivity papers = fromHomeMenu(2, WallPaperActivity.class);
        GridView free = list(page(papers, 1), GridView.class);
        // The free page must list these four wallpapers in this exact order, and page 2 exactly
        // the two charged ones.
        assertEquals(Arrays.asList("Green Hills", "Blue Sea", "Desert", "Old Truck"), names(free));
        assertEquals(Arrays.asList("Red Car", "Lines"), names(list(page(papers, 2), GridView.class)));

        ListView categories = list(page(papers, 4), ListView.class);
        // The Nature (3) row opens a category screen whose page 2 lists its three wallpapers, in
        // an order different from the free page.
        clickRow(categories, texts(categories).indexOf("Nature (3)"));
        CategoryPaperActivity nature = open(started(papers, CategoryPaperActivity.class), CategoryPaperActivity.class);
        assertEquals(Arrays.asList("Desert", "Blue Sea", "Green Hills"), names(list(page(nature, 2), GridView.class)));
    }

    @Test
    public void freeWallpaperDownloadsAndIsSet() throws Exception {
        WallPaperActivity papers = fromHomeMenu(2, WallPaperActivity.class);
        GridView free = list(page(papers, 1), GridView.class);
        // Row 0 of the free page is Green Hills, the first entry checked in the test above.
        clickRow(free, 0);
        PaperDetailActivity detail = open(started(papers, PaperDetailActivity.class), PaperDetailActivity.class);
        menu(detail, "Free download");
        // The download is saved in PRIMARY_DIR under the wallpaper's name, with no extension.
        File file = new File(PaperDirs.PRIMARY_DIR, "Green Hills");
        await(file::exists);
        menu(detail, "Set");
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap set as the system wallpaper, so a non-null
        // bitmap shows that Set reached it.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Page 0 lists local wallpapers, and after one download it must hold exactly one.
        GridView local = list(page(papers, 0), GridView.class);
        assertEquals(1, local.getAdapter().getCount());
    }

    @Test
    public void theMenuBarHoldsEachItemOnce() throws Exception {
        WallPaperActivity papers = fromHomeMenu(2, WallPaperActivity.class);
        // The pager shows pages 1, 4 and 0 in turn before the bar is read; From the phone and
        // Downloads must then each appear once among its texts, however many page switches came
        // before.
        list(page(papers, 1), GridView.class);
        page(papers, 4);
        page(papers, 0);
        // settle lets pending work from the last page switch run before the bar's texts are read.
        settle(100);
        List<String> bar = texts(find(papers.getWindow().getDecorView(), MenuBar.class));
        assertEquals(bar.toString(), 1, Collections.frequency(bar, "From the phone"));
        assertEquals(bar.toString(), 1, Collections.frequency(bar, "Downloads"));
    }
}
