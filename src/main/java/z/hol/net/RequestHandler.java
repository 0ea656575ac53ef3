package z.hol.net;

import java.net.HttpURLConnection;

/** Set with {@link HttpGlobal#setRequestHandler}: adds the app's own headers to every request. */
public interface RequestHandler {

    /** Called on the request's thread before it is sent. */
    void onPrepareRequest(HttpURLConnection connection);
}
