/*
 * Shows wallpaper image files from local storage in a grid, with no network paging. The directory
 * depends on paperType: type 122 uses PaperDirs.PRIMARY_DIR with two columns, and any other type
 * uses SECONDARY_DIR with three. Files are filtered by imageFilter, sorted by fileComparator, and
 * passed to the adapter as absolute paths. Any component can send a local
 * "update_local_paper_list" broadcast through sendUpdateBroadcast, and the receiver registered in
 * loadData rescans the directory.
 */
package com.lansavik.module.wallpaper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.squareup.picasso.Picasso;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.module.wallpaper.R;
import com.lansavik.module.wallpaper.activity.LocalPaperDetailActivity;
import com.lansavik.modules.paper.PaperDirs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * 本地壁纸列表
 */
public class LocalPaperFragment extends BaseWpFragment implements AdapterView.OnItemClickListener {

    private SimpleViewWithLoadingState loadingView;

    private LocalPaperAdapter adapter;
    private int paperType = 122;
    /**
     * Package-visible Picasso instance, created in loadData from the hosting activity.
     */
    Picasso storage;

    /**
     * The receiver, comparator and filter are each built with a reference to this fragment.
     */
    private BroadcastReceiver updateReceiver = new UpdateLocalPaperReceiver(this);

    private Comparator<File> fileComparator = new PaperFileComparator(this);

    private FilenameFilter imageFilter = new PaperFileFilter(this);

    /**
     * Static, so any component with a Context can ask every registered local list to rescan.
     */
    public static void sendUpdateBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_local_paper_list"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_paper_grid;
    }

    @Override
    protected void loadData() {
        storage = Picasso.with(getActivity());
        loadingView = (SimpleViewWithLoadingState) findViewTyped(R.id.list);

        loadingView.setEmptyText(getString(R.string.wallpaper_local_empty));

        ((GridView) loadingView.getDataView()).setOnItemClickListener(this);

        IntentFilter filter = new IntentFilter("update_local_paper_list");
        // Registration here is paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Here super runs first; afterwards the type is read, the column count is always set, and
        // the directory is scanned, which needs loadingView from loadData.
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("type")) {
                paperType = args.getInt("type", 122);
                Logger.get().debug("mPaperType = " + paperType);
            }
        }
        GridView gv = (GridView) loadingView.getDataView();
        if (paperType == 122) {
            gv.setNumColumns(2);
        } else {
            gv.setNumColumns(3);
        }

        loadLocalPapers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume only redraws the current paths and does not rescan the directory.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final boolean isTwoColumns() {
        return paperType == 122;
    }

    final void loadLocalPapers() {
        Logger.tracer().trace();

        String[] paths = listPaperPaths();

        // A null result (the directory could not be created) and an empty directory both show the
        // empty state, but the paths are still given to the adapter below.
        if (paths == null || paths.length == 0) {
            Logger.tracer().warn("SD卡未挂载or暂无本地壁纸");
            loadingView.showEmpty();
        } else {
            loadingView.showData();
        }

        // The adapter is created once; later scans swap its paths and notify the grid.
        if (adapter == null) {
            adapter = new LocalPaperAdapter(this, paths);
            ((GridView) loadingView.getDataView()).setAdapter(adapter);
        } else {
            adapter.setPaths(paths);
            adapter.notifyDataSetChanged();
        }
    }

    public String[] listPaperPaths() {
        File dir = null;
        boolean isMount = false;
        // The directory follows the same type test as the column count, so the two-column view
        // always reads the primary directory.
        if (isTwoColumns()) {
            dir = new File(PaperDirs.PRIMARY_DIR);
            isMount = PaperDirs.makePrimaryDir();
        } else {
            dir = new File(PaperDirs.SECONDARY_DIR);
            isMount = PaperDirs.makeSecondaryDir();
        }
        // Returns null when the make-directory call reports false, which loadLocalPapers treats as
        // empty.
        if (!isMount) {
            Logger.tracer().warn("error create dir");
            return null;
        } else {
            // Files are filtered before sorting; Arrays.asList wraps the returned array, so
            // Collections.sort reorders it in place before it is copied into path strings.
            List<File> result = Arrays.asList(dir.listFiles(imageFilter));
            Collections.sort(result, fileComparator);
            String[] paths = new String[result.size()];
            int i = 0;
            for (File f : result) {
                paths[i] = f.getAbsolutePath();
                i++;
            }
            Logger.tracer().debug(Arrays.toString(paths));
            return paths;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position maps straight to the adapter's path, which is opened together with the
        // current paperType.
        String path = adapter.getPath(position);
        LocalPaperDetailActivity.start(getActivity(), path, paperType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }
}
