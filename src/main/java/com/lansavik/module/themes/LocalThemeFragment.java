/*
 * Shows the locally stored themes in a grid and routes taps to the matching detail screen.
 * loadData wires the loading view and grid, registers a local receiver for the UPDATE_THEME_LIST
 * action and gets the DownloadManager. onReady then starts a LoadTask, and startLoadTask never
 * launches a second one while one is running. refreshDownloaded marks repository themes whose name
 * matches a finished download task, and updateEmptyState switches between the empty text and the
 * grid. The menu opens the save page or the user center.
 */
package com.lansavik.module.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.common.report.AppSettings;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.module.themes.model.ThemeRepository;
import com.lansavik.module.themes.model.ThemeState;
import com.lansavik.modules.parser.ThemeParser;
import com.lansavik.modules.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import z.hol.download.core.DownloadTask;
import z.hol.download.core.DownloadManager;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;
import z.hol.util.TaskRunner;

public class LocalThemeFragment extends BaseWpFragment implements AdapterView.OnItemClickListener {
    GridView gridView;
    /**
     * Null until it is filled; updateEmptyState treats null the same as an empty adapter.
     */
    ThemeAdapter themeAdapter;
    ThemeRepository themeRepository;
    SimpleViewWithLoadingState loadingView;
    /**
     * Held so startLoadTask can tell whether the previous load is still running.
     */
    private LoadTask loadTask;
    @Inject(value = "themeParsers")
    protected ThemeParser themeParser;
    @Inject(value = "usercenter")
    protected UserCenter userCenter;
    private DownloadManager themeManager;
    /**
     * Rebuilt from scratch on each refreshDownloaded call and holds only the tasks in state 3.
     */
    private List<DownloadTask> downloadedThemes;

    /**
     * Sends the UPDATE_THEME_LIST action through LocalBroadcastManager, so it reaches only
     * receivers registered in this process, such as the one registered in loadData.
     */
    public static void sendUpdateBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.lansavik.module.themes.UPDATE_THEME_LIST"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_grid;
    }

    @Override
    protected void loadData() {
        Injector.inject(this, LocalThemeFragment.class);
        loadingView = (SimpleViewWithLoadingState) findViewTyped(R.id.list);
        loadingView.setEmptyText(getText(R.string.theme_empty_local));
        gridView = (GridView) loadingView.getDataView();
        gridView.setOnItemClickListener(this);
        setMenuEnabled(true);
        IntentFilter filter = new IntentFilter("com.lansavik.module.themes.UPDATE_THEME_LIST");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
        themeManager = DownloadManager.getInstance(getActivity());
    }

    /**
     * Created at field initialization so the same instance is used for registration in loadData
     * and unregistration in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new ThemeUpdateReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first cell always opens the default theme's detail, so adapter paths are looked up
        // only for positions from 1 on.
        if (position == 0) {
            ThemeDefaultDetailFragment.show(getActivity());
        } else {
            String path = themeAdapter.getPath(position);
            // A path known to the repository opens the detail page for its ThemeItem; if find
            // still returns null, the path is only logged. Unknown paths open the local detail
            // screen.
            if (themeRepository.contains(path)) {
                ThemeItem theme = themeRepository.find(path);
                if (theme == null) {
                    Logger.getInstance().debug(path);
                } else {
                    ThemeDetailPageActivity.start(getActivity(), theme);
                }
            } else {
                ThemeLocalDetailActivity.start(getActivity(), path);
            }
        }
    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        super.onReady(savedInstanceState);
        startLoadTask();
    }

    final void startLoadTask() {
        // Calling this while a load is running does nothing, so repeated update triggers do not
        // start parallel loads.
        if (!TaskRunner.isRunning(loadTask)) {
            loadTask = new LoadTask(this);
            TaskRunner.execute(loadTask);
        }
    }

    /**
     * Builds the URI of the "screen_thumb" entry inside a local theme file through
     * ThemeLocalDetailFragment.buildThemeUri.
     */
    private String getThumbPath(String localThemePath) {
        return ThemeLocalDetailFragment.buildThemeUri(localThemePath, "screen_thumb");
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_local, menu);
        super.onCreateMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // The save page opens only when checkSdCardCapacity accepts 1024 * 10 = 10240. It is a
            // single-page CommonPagerActivity holding SaveThemeFragment with no arguments.
            if (getWpActivity().checkSdCardCapacity(1024L * 10)) {
                AppSettings.getInstance().recordSaveClick();
                CommonPagerActivity.start(getActivity(),
                        new PageInfo(getString(R.string.theme_title_save),
                                SaveThemeFragment.class.getName(), null));
            }
        } else if (item.getItemId() == R.id.menu_my_share) {
            // Without an injected user center the share item only writes a debug log.
            if (userCenter != null) {
                Logger.getDefault().debug("userCenterModule!=null");
                userCenter.startUserCenter(getWpActivity(), -1, 1);
            } else {
                Logger.getDefault().debug("userCenterModule==null");
            }
        }
        return super.onMenuItemSelected(item);
    }

    /**
     * Cuts the text from the last underscore on: "ocean_2" gives "ocean" and "a_b_c" gives "a_b".
     * An underscore at index 0, as in "_x", or no underscore leaves the name unchanged, and null
     * or empty input gives "".
     */
    String stripSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf('_');
        if (index > 0) {
            return fileName.substring(0, index);
        }
        return fileName;
    }

    /**
     * Marks repository themes as downloaded. Each finished task's name is compared with every
     * repository entry, and each match gets DOWNLOAD state and the task's save path, changing
     * those ThemeItem objects in place. If getTasks returns null, the list stays empty and the
     * repository is left as it was.
     */
    final void refreshDownloaded() {
        downloadedThemes = new ArrayList<>();
        List<DownloadTask> all = themeManager.getTasks();
        if (all != null) {
            for (DownloadTask item : all) {
                // Only tasks in state 3 are kept.
                if (item.getState() == 3) {
                    downloadedThemes.add(item);
                }
            }
            for(DownloadTask item: downloadedThemes){
                String themeName = item.getName();
                for (ThemeItem theme : themeRepository.getAll()){
                    // Matches by name. Every repository entry with that name gets the task's path
                    // and DOWNLOAD state.
                    if(theme != null && themeName.equals(theme.getName())){
                        theme.setState(ThemeState.DOWNLOAD);
                        theme.setPath(item.getSavePath());
                        Logger.getInstance().debug(themeName);
                    }
                }
            }
        }
    }

    final void updateEmptyState() {
        // A null or empty adapter shows the empty text set in loadData; otherwise the grid is
        // shown.
        if (themeAdapter == null || themeAdapter.isEmpty()) {
            loadingView.showEmpty();
        } else {
            loadingView.showData();
        }
    }
}
