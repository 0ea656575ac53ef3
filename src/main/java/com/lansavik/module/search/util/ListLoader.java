package com.lansavik.module.search.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Reads a list on a worker thread and tells the listeners on the main thread. */
abstract class ListLoader<T, L> {

    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<L> listeners = new ArrayList<L>();

    ListLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void addListener(L listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** Reads the list anew; the listeners hear it when it is read. */
    public void load() {
        new Thread(() -> {
            List<T> items = read();
            handler.post(() -> {
                List<L> current;
                synchronized (this) {
                    current = new ArrayList<L>(listeners);
                }
                for (L listener : current)
                    tell(listener, items);
            });
        }, getClass().getSimpleName()).start();
    }

    /** Nobody hears a load any more. */
    public synchronized void stop() {
        listeners.clear();
    }

    abstract List<T> read();

    abstract void tell(L listener, List<T> items);
}
