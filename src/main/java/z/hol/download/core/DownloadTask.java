package z.hol.download.core;

/**
 * One file download: where from (url), where to (savePath), what (name, type) and how far. key finds
 * it again (the url, or a key the caller chose). State: -1 none, 0 waiting, 1 running, 2 paused or
 * failed, 3 done, 4 connecting.
 */
public class DownloadTask {

    /** Types of download. */
    public static final int TYPE_APP = 0, TYPE_THEME = 1, TYPE_WALLPAPER = 2, TYPE_KEYGUARD = 3;

    private long id;
    private String key;
    private String url;
    private String savePath;
    private String name;
    private int type;
    volatile int state;
    volatile long downloadedSize;
    volatile long totalSize;

    DownloadTask(long id, String key, String url, String savePath, String name, int type) {
        this.id = id;
        this.key = key;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    /** The name of the saved file. */
    public String getFileName() {
        return new java.io.File(savePath).getName();
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /** The length of the file, 0 while unknown. */
    public long getTotalSize() {
        return totalSize;
    }
}
