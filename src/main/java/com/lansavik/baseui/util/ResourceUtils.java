package com.lansavik.baseui.util;

import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import android.content.Context;

/** Resource look-ups by name. */
public class ResourceUtils {

    /** The id of the resource of this name and type in the app's package, or 0. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Pixels of this many density-independent pixels. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /** The UTF-8 text of a raw resource, or "" when it can't be read. */
    public static String readRawText(Context context, int rawId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
