package com.lansavik.modules.download.helper;

import com.lansavik.modules.paper.model.PaperInfo;

import java.io.File;

import z.hol.download.core.DownloadManager;
import z.hol.download.core.DownloadTask;

/** Starts the downloads of pictures (wallpapers, type 122, and lock screen pictures, 123). */
public class DownloadStarter {

    /** Downloads the picture from its download url to its save path, found again by its download key. */
    public static void start(PaperInfo paper, DownloadManager manager) {
        new File(paper.getSavePath()).getParentFile().mkdirs();
        manager.addTask(paper.getDownloadKey(), paper.getDownloadUrl(), paper.getSavePath(), paper.getName(),
                paper.getType() == 123 ? DownloadTask.TYPE_KEYGUARD : DownloadTask.TYPE_WALLPAPER);
    }
}
