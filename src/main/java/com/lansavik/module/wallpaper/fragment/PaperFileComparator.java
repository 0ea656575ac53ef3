/*
 * Orders files newest first by comparing b's modification time to a's; the fragment argument is
 * not kept.
 */
package com.lansavik.module.wallpaper.fragment;

import java.io.File;
import java.util.Comparator;

/** Newest picture first. */
class PaperFileComparator implements Comparator<File> {

    PaperFileComparator(LocalPaperFragment fragment) {
    }

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
