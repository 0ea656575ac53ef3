/*
 * Scans the theme directory for ".anall" files on a background thread, sorts them newest first,
 * and passes their paths to the UI thread after a null entry for the built-in theme. There it
 * fills the grid of its LocalThemeFragment, setting or reusing that fragment's themeRepository,
 * themeAdapter and gridView fields.
 */
package com.lansavik.module.themes;

import android.os.AsyncTask;

import com.lansavik.module.themes.model.ThemeRepository;
import com.lansavik.modules.theme.ThemeStorage;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Lists the theme files of the device, newest first, and shows them after the built-in theme. */
class LoadTask extends AsyncTask<Void, Void, List<String>> {

    private final LocalThemeFragment fragment;

    LoadTask(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        File[] files = ThemeStorage.getThemeDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".anall");
            }
        });
        // listFiles gives null when the directory is missing or unreadable, and that case becomes
        // an empty list instead of a crash.
        List<File> sorted = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed to sort descending: a file changed at 200 comes
                // before one changed at 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<String>();
        // An empty directory therefore still yields one item.
        paths.add(null); // the built-in theme
        for (File file : sorted) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Override
    protected void onPostExecute(List<String> paths) {
        // The fragment may have been detached during the scan, and then the result is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.themeRepository = new ThemeRepository(fragment.getActivity());
        // The adapter is made once; later runs swap its items, so the grid keeps the same adapter.
        if (fragment.themeAdapter == null) {
            fragment.themeAdapter = new ThemeAdapter(fragment.getActivity(), paths);
            fragment.gridView.setAdapter(fragment.themeAdapter);
        } else {
            fragment.themeAdapter.setItems(paths);
        }
        fragment.refreshDownloaded();
        fragment.updateEmptyState();
    }
}
