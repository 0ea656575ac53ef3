package z.hol.json;

import z.hol.net.HttpGlobal;

/** Reads JSON with the app's Gson ({@link HttpGlobal#getGson()}). */
public class JsonUtils {

    /** The object the JSON text holds, or null for null text. */
    public static <T> T fromJson(String json, Class<T> type) {
        return json == null ? null : HttpGlobal.getGson().fromJson(json, type);
    }
}
