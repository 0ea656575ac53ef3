package z.hol.download.core;

/** Told on the main thread when a download is added, moves on, changes state or is removed (state -1). */
public interface DownloadListener {

    void onTaskChanged(DownloadTask task);
}
