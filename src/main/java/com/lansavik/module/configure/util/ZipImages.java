/*
 * Opens a zip package from the assets or the file system and decodes the named entry's bytes with
 * BitmapFactory.
 */
package com.lansavik.module.configure.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Pictures inside style packages, named "zip://<package path>?q=<entry>" (a path under /android_asset/ is an asset). */
public class ZipImages {

    private static final String ASSETS = "/android_asset/";

    /** The picture, or null when the package or its entry can't be read. */
    public static Bitmap load(Context context, String url) {
        if (url == null || !url.startsWith("zip://") || !url.contains("?q=")) {
            return null;
        }
        String path = url.substring("zip://".length(), url.indexOf("?q="));
        String entry = url.substring(url.indexOf("?q=") + 3);
        try {
            // An asset path loses its prefix, since AssetManager.open takes names relative to the
            // assets root, here "s/a.zip".
            InputStream in = path.startsWith(ASSETS) ? context.getAssets().open(path.substring(ASSETS.length()))
                    : new FileInputStream(path);
            ZipInputStream zip = new ZipInputStream(in);
            try {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    if (e.getName().equals(entry)) {
                        // Entries are scanned in order, and decodeStream reads the current entry's
                        // data. The finally block closes the zip even on this return.
                        return BitmapFactory.decodeStream(zip);
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
