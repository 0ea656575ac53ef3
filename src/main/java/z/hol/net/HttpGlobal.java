package z.hol.net;

import com.google.gson.Gson;

/** What every request of the app shares: the Gson that reads and writes JSON, and the request handler. */
public class HttpGlobal {

    private static volatile Gson gson;
    private static volatile RequestHandler requestHandler;

    public static void setGson(Gson g) {
        gson = g;
    }

    /** The Gson set by the app, or a plain one. */
    public static Gson getGson() {
        Gson g = gson;
        if (g == null) {
            g = new Gson();
            gson = g;
        }
        return g;
    }

    public static void setRequestHandler(RequestHandler handler) {
        requestHandler = handler;
    }

    public static RequestHandler getRequestHandler() {
        return requestHandler;
    }
}
