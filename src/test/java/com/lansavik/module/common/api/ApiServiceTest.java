package com.lansavik.module.common.api;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.common.utils.UPreference;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.TimeCellView;
import com.lansavik.module.themes.ThemesTest;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.launcher.model.WeatherInfo;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.theme.model.PayResult;
import com.lansavik.modules.theme.model.ThemeComment;
import com.lansavik.modules.theme.model.ThemeItem;
import com.solrano.home.setting.TestSupport;
import com.solrano.stub.StubServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The server API (module "api") against the running server stand-in: its answers as the screens get them. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private Application app;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the modules of the previous test hold its Application
        java.lang.reflect.Field modules = Injector.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((java.util.Map<?, ?>) modules.get(Injector.getInstance())).clear();
        TestSupport.startServer(app);
        api = (ApiService) Injector.getModule("api", ApiService.class);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Records the one answer of a request. */
    static class Answer extends ResponseHandler {
        int id = -1;
        HttpResponse response;
        Throwable error;

        @Override
        public void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response) {
            this.id = taskId;
            this.response = response;
        }

        @Override
        public void onRequestFailure(int taskId, int statusCode, Header[] headers, HttpResponse response,
                Throwable error) {
            this.id = taskId;
            this.error = error;
        }

        Answer await() throws InterruptedException {
            TestSupport.await(() -> id >= 0);
            return this;
        }

        Object data() {
            assertNull(error);
            assertTrue(ResponseChecker.isSuccess(response));
            return response.getData();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Answer a) {
        List<String> out = new ArrayList<String>();
        for (ThemeItem t : ((SearchResult<ThemeItem>) a.data()).items) {
            out.add(t.getName());
        }
        return out;
    }

    @Test
    public void themesComeInPagesAndByCategory() throws Exception {
        Answer first = new Answer(), second = new Answer(), simple = new Answer();
        api.getThemeApi().loadThemes(0, "new", 0, -1, first);
        api.getThemeApi().loadThemes(0, "new", 1, -1, second);
        api.getThemeApi().loadThemes(4, "hot", 0, -1, simple);
        assertEquals(3, first.await().id);
        // the ten published themes, newest first, eight a page; only the first page says more follow
        assertEquals(8, names(first).size());
        assertEquals("Paper White", names(first).get(0));
        assertEquals(1, ((SearchResult<?>) first.data()).state);
        assertEquals(2, names(second.await()).size());
        assertEquals(0, ((SearchResult<?>) second.data()).state);
        // category 4 "Simple": its draft (not published) is left out; the most downloaded first
        assertEquals(List.of("Mono", "Paper White"), names(simple.await()));
        ThemeItem mono = ((SearchResult<ThemeItem>) simple.data()).items.get(0);
        assertTrue(mono.getDownloadUrl().endsWith("/dl/theme/109.anall"));
    }

    @Test
    public void searchFindsThemesByKeyword() throws Exception {
        Answer sea = new Answer(), none = new Answer();
        api.getThemeApi().searchThemes("sea", "hot", 0, 12, sea);
        api.getThemeApi().searchThemes("zebra", "hot", 0, 12, none);
        assertEquals(4, sea.await().id);
        assertEquals(List.of("Sunset Sea"), names(sea));
        assertTrue(((SearchResult<?>) none.await().data()).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentIsKeptAndListedFirstAnEmptyOneRefused() throws Exception {
        Answer sent = new Answer(), empty = new Answer();
        api.getThemeApi().submitComment("bob", 102, "Lovely green", 4, "Pixel", sent);
        api.getThemeApi().submitComment("bob", 102, "  ", 4, "Pixel", empty);
        assertTrue(ResponseChecker.check(sent.await().response));
        assertFalse(ResponseChecker.check(empty.await().response));

        Answer list = new Answer(), rating = new Answer();
        api.getThemeApi().getComments(102, 0, list);
        api.getThemeApi().getRatingInfo(102, 0, rating);
        ThemeComment c = ((SearchResult<ThemeComment>) list.await().data()).items.get(0);
        assertEquals("Lovely green", c.getContent());
        assertEquals("bob", c.getUser());
        assertEquals(4, c.getRating());
        int[] counts = (int[]) rating.await().data();
        int all = 0;
        for (int n : counts) {
            all += n;
        }
        assertEquals(((SearchResult<?>) list.data()).getCount() > 0, counts[3] > 0);
        assertTrue(all > 1);
    }

    @Test
    public void aChargedThemeStaysUnbought() throws Exception {
        Answer buy = new Answer(), bought = new Answer();
        api.getPurchaseApi().buy("bob", 103, "theme", buy);
        PayResult pay = (PayResult) buy.await().data();
        assertEquals(0, pay.getStatus());
        assertEquals(100, pay.getCode());
        api.getThemeApi().checkBought("bob", 103, null, bought);
        assertEquals(6, bought.await().id);
        assertEquals(Boolean.FALSE, bought.data());
    }

    @Test
    public void theWeatherOfACityTheServerHolds() throws Exception {
        Answer known = new Answer(), unknown = new Answer();
        api.getWeatherService().requestWeather("101280601", known);
        api.getWeatherService().requestWeather("999", unknown);
        WeatherInfo w = (WeatherInfo) known.await().data();
        assertEquals(48, known.id);
        assertEquals("深圳", w.getCity());
        assertEquals(3, w.getForecast().size());
        assertEquals("28", w.getForecast().get(0).getHighTemperature());
        assertEquals("35", w.getAirQuality().getIndex().getValue());
        assertTrue(unknown.await().error != null);
    }

    @Test
    public void theTimeCellShowsTheWeatherOfTheConfiguredCity() throws Exception {
        ThemesTest.prepare(app);
        ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
        config.put(app, 104, false);
        config.put(app, 105, "北京");
        config.put(app, 106, "101010100");
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class).setup().get();
        await(() -> find(launcher.getCellLayout(), TimeCellView.class) != null);
        TimeCellView cell = find(launcher.getCellLayout(), TimeCellView.class);
        await(() -> texts(cell).contains("-6~3℃"));
        assertTrue(texts(cell).toString(), texts(cell).containsAll(List.of("北京", "Sunny", "160 中度污染")));
    }

    @Test
    public void withoutServerTheRequestFails() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        UPreference.putString(app, "server_host", "http://127.0.0.1:" + port);
        Answer a = new Answer();
        api.getThemeApi().getCategories(a);
        assertEquals(2, a.await().id);
        assertTrue(a.error != null);
        assertNull(a.response);
    }
}
