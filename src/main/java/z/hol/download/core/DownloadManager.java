package z.hol.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.common.net.UHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The file downloads of the app (one per process). Each URL goes through {@link UHttp#rewriteUrl},
 * so the "server_host" setting points downloads at another server. The list of downloads is kept in
 * the file "downloads.json"; a download cut off by the end of the process is paused (2) and goes on
 * with {@link #restartTask}.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;
    private final File store;
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Gson gson = new Gson();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        this.store = new File(context.getFilesDir(), "downloads.json");
        if (store.exists()) {
            try {
                Reader in = new FileReader(store);
                try {
                    List<DownloadTask> saved = gson.fromJson(in, new TypeToken<List<DownloadTask>>() {
                    }.getType());
                    for (DownloadTask t : saved) {
                        if (t.state != 3) {
                            t.state = 2;
                        }
                        tasks.add(t);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // an unreadable list starts empty
            }
        }
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public List<DownloadTask> getTasks() {
        return new ArrayList<DownloadTask>(tasks);
    }

    /** The download of that id, or null. */
    public DownloadTask getTask(long taskId) {
        for (DownloadTask t : tasks) {
            if (t.getId() == taskId) {
                return t;
            }
        }
        return null;
    }

    /** The id of the download with that key (or url) saved under that file name, or -1. */
    public long getTaskId(String key, String fileName) {
        for (DownloadTask t : tasks) {
            if (t.getKey() != null && t.getKey().equals(key) && t.getFileName().equals(fileName)) {
                return t.getId();
            }
        }
        return -1;
    }

    /** The state of the download (see {@link DownloadTask}); -1 when there is none. */
    public int getTaskState(long taskId) {
        DownloadTask t = getTask(taskId);
        return t == null ? -1 : t.getState();
    }

    /** Adds and starts an app download into savePath, found again by its url; returns its id. */
    public long addTask(String url, String savePath, String name) {
        return addTask(url, url, savePath, name, DownloadTask.TYPE_APP);
    }

    /** Adds and starts a download found again by key (and the file name); an old one of the same key and file is replaced. */
    public long addTask(String key, String url, String savePath, String name, int type) {
        long old = getTaskId(key, new File(savePath).getName());
        if (old >= 0) {
            removeTask(old);
        }
        long id = System.currentTimeMillis();
        for (DownloadTask t : tasks) {
            id = Math.max(id, t.getId() + 1);
        }
        DownloadTask task = new DownloadTask(id, key, url, savePath, name, type);
        tasks.add(task);
        start(task);
        return id;
    }

    /** Downloads the file again from its start, unless it is already on its way. */
    public void restartTask(long taskId) {
        DownloadTask t = getTask(taskId);
        if (t != null && t.state != 0 && t.state != 1 && t.state != 4) {
            start(t);
        }
    }

    /** Forgets the download; a file not yet complete is deleted, a complete one stays. */
    public void removeTask(long taskId) {
        DownloadTask t = getTask(taskId);
        if (t != null) {
            tasks.remove(t);
            new File(t.getSavePath() + ".part").delete();
            changed(t, -1);
        }
    }

    /** How far size bytes are of the total, in percent (0 while the total is unknown). */
    public static int calculatePercent(long total, long size) {
        return total <= 0 ? 0 : (int) Math.min(100, size * 100 / total);
    }

    private void start(final DownloadTask task) {
        task.downloadedSize = 0;
        changed(task, 0);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /** Reads the url into savePath.part, then renames it to savePath. */
    private void download(DownloadTask task) {
        File part = new File(task.getSavePath() + ".part");
        HttpURLConnection conn = null;
        try {
            if (!tasks.contains(task)) {
                return;
            }
            changed(task, 4);
            conn = (HttpURLConnection) new URL(UHttp.rewriteUrl(context, task.getUrl())).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + task.getUrl());
            }
            if (!tasks.contains(task)) {
                throw new IOException("removed");
            }
            task.totalSize = Math.max(0, conn.getContentLength());
            changed(task, 1);
            File dir = part.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                long told = 0;
                while ((n = in.read(buf)) != -1) {
                    if (!tasks.contains(task)) {
                        throw new IOException("removed");
                    }
                    out.write(buf, 0, n);
                    task.downloadedSize += n;
                    if (task.downloadedSize - told >= 64 * 1024) {
                        told = task.downloadedSize;
                        changed(task, 1);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.totalSize > 0 && task.downloadedSize < task.totalSize) {
                throw new IOException("cut off " + task.getUrl());
            }
            File file = new File(task.getSavePath());
            file.delete();
            if (!part.renameTo(file)) {
                throw new IOException("can't save " + file);
            }
            task.totalSize = task.downloadedSize;
            changed(task, 3);
        } catch (IOException e) {
            if (tasks.contains(task)) {
                part.delete();
                changed(task, 2);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Sets the state, keeps the list and tells the listeners on the main thread. */
    private void changed(final DownloadTask task, int state) {
        task.state = state;
        if (state != 1) {
            save();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners) {
                    l.onTaskChanged(task);
                }
            }
        });
    }

    private synchronized void save() {
        try {
            Writer out = new FileWriter(store);
            try {
                gson.toJson(tasks, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // kept in memory only
        }
    }
}
