/*
 * Calls the server API module against StubServer, which is started fresh for each test, and checks
 * the answers the way the screens receive them. Each request reports back through an Answer. Its
 * id stays -1 until a success or failure callback runs, so await blocks until an answer has
 * arrived. The tests cover a weather lookup, the launcher's time cell showing weather for a
 * configured city, and a request sent to a port where nothing listens.
 */
package com.lansavik.module.common.api;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.find;
import static com.solrano.home.setting.TestSupport.texts;
import static org.junit.Assert.assertEquals;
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
        // Fetched after the modules were cleared and the server started, so the module is built
        // anew for this test's Application.
        api = (ApiService) Injector.getModule("api", ApiService.class);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's startServer begins from scratch.
        StubServer.stop();
    }

    /** Records the one answer of a request. */
    static class Answer extends ResponseHandler {
        /**
         * -1 means no answer yet; either callback sets it to the request's task id.
         */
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

        /**
         * Fails the test unless the request succeeded with no error, then returns the parsed
         * payload.
         */
        Object data() {
            assertNull(error);
            assertTrue(ResponseChecker.isSuccess(response));
            return response.getData();
        }
    }

    @Test
    public void theWeatherOfACityTheServerHolds() throws Exception {
        Answer known = new Answer(), unknown = new Answer();
        // Both requests are sent before either is awaited. Only the known city code gets data; the
        // other ends in onRequestFailure.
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
        // These are set before the launcher is built, so its first layout already sees them.
        config.put(app, 104, false);
        config.put(app, 105, "北京");
        config.put(app, 106, "101010100");
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class).setup().get();
        await(() -> find(launcher.getCellLayout(), TimeCellView.class) != null);
        TimeCellView cell = find(launcher.getCellLayout(), TimeCellView.class);
        // The weather arrives after the cell is shown, hence the wait. The next assert's message
        // lists every text found, which helps when it fails.
        await(() -> texts(cell).contains("-6~3℃"));
        assertTrue(texts(cell).toString(), texts(cell).containsAll(List.of("北京", "Sunny", "160 中度污染")));
    }

    @Test
    public void withoutServerTheRequestFails() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. Closing the socket leaves nothing listening
        // there, so the request cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        UPreference.putString(app, "server_host", "http://127.0.0.1:" + port);
        Answer a = new Answer();
        api.getThemeApi().getCategories(a);
        // A failed request still reports a task id, here 2, with an error and no response.
        assertEquals(2, a.await().id);
        assertTrue(a.error != null);
        assertNull(a.response);
    }
}
