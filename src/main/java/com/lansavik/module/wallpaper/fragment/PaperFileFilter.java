package com.lansavik.module.wallpaper.fragment;

import java.io.File;
import java.io.FilenameFilter;

/** The pictures of the folder: its files, not hidden ones nor downloads under way (".part"). */
class PaperFileFilter implements FilenameFilter {

    PaperFileFilter(LocalPaperFragment fragment) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return !name.startsWith(".") && !name.endsWith(".part") && new File(dir, name).isFile();
    }
}
