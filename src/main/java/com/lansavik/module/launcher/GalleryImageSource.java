package com.lansavik.module.launcher;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The photos the gallery tile shows: the pictures of the media store, newest first, handed out in
 * turn. The list is read again when the media store changes while the launcher runs.
 */
public class GalleryImageSource {

    private static GalleryImageSource instance;

    private final Context context;
    private final ArrayList<Uri> images = new ArrayList<Uri>();
    private int next;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            prepare();
        }
    };
    private boolean started;

    private GalleryImageSource(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GalleryImageSource getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryImageSource(context);
        }
        return instance;
    }

    /** reads the picture list on a worker thread */
    public void prepare() {
        new Thread("gallery-source") {
            @Override
            public void run() {
                load();
            }
        }.start();
    }

    private void load() {
        ArrayList<Uri> list = new ArrayList<Uri>();
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(base, new String[] { MediaStore.Images.Media._ID },
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext() && list.size() < 100) {
                list.add(ContentUris.withAppendedId(base, c.getLong(0)));
            }
        } catch (RuntimeException e) {
            // no media store or no permission to read it: the tile shows no photos
        } finally {
            if (c != null) {
                c.close();
            }
        }
        synchronized (images) {
            images.clear();
            images.addAll(list);
        }
    }

    public void start() {
        if (!started) {
            try {
                context.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
                started = true;
            } catch (RuntimeException e) {
                // no media store
            }
        }
    }

    public void stop() {
        if (started) {
            context.getContentResolver().unregisterContentObserver(observer);
            started = false;
        }
    }

    /** the next photo in turn, or null when there is none */
    public Uri nextImageUri() {
        synchronized (images) {
            if (images.isEmpty()) {
                return null;
            }
            int current = next % images.size();
            next = (current + 1) % images.size();
            return images.get(current);
        }
    }
}
