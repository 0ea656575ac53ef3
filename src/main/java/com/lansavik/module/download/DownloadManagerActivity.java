/*
 * Shows download tasks of one type on two pager pages, one for tasks still running and one for
 * finished tasks. start() passes a filter class in the intent, and onCreate turns it into a
 * DownloadFilter after the navigator is injected. onCreate then registers a listener on the
 * navigator's task manager, adds both fragments and fills one DownloadTaskLists that the fragments
 * read through getTaskList. refreshFragments lets callers make every Refreshable page redraw, and
 * onDestroy removes the listener.
 */
package com.lansavik.module.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.debug.log.DebugLog;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.download.filter.DownloadFilter;
import com.lansavik.module.download.filter.FilterFactory;
import com.lansavik.modules.download.DownloadNavigator;

import java.util.List;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadManager;
import z.hol.download.core.DownloadTask;

public class DownloadManagerActivity extends BaseWpPagerActivity {

    /**
     * The filter class travels as a Serializable extra under the key "type_filter", and onCreate
     * reads it back with the same key, so both places must change together.
     */
    public static void start(Context context, Class<? extends DownloadFilter> type) {
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("type_filter", type);
        context.startActivity(intent);
    }

    @Inject(name = "download")
    private DownloadNavigator downloadModule;

    DownloadFilter downloadFilter;
    DownloadManager taskManager;
    DownloadTaskLists taskList;

    /**
     * Created with the field and holding this activity; it is registered only after injection and
     * filter creation succeed, and onDestroy removes it.
     */
    private DownloadListener taskListener = new ManagerTaskListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the null check below, because it is what fills downloadModule
        // under the name "download".
        Injector.inject(this);

        if (downloadModule == null) {
            DebugLog.log("download module not found");
            finish();
            return;
        }

        // A RuntimeException thrown while reading the extra or building the filter closes the
        // activity before the task manager is touched, so taskManager stays null in that case.
        try {
            Class<? extends DownloadFilter> typeFilter = (Class<? extends DownloadFilter>) getIntent()
                    .getSerializableExtra("type_filter");
            downloadFilter = FilterFactory.create(typeFilter);
        } catch (RuntimeException e) {
            DebugLog.log(e.getMessage());
            finish();
            return;
        }

        taskManager = downloadModule.getTaskManager();
        taskManager.addListener(taskListener);
        setTitle(DownloadStrings.download_module_name);

        addPage(DownloadStrings.download_fragment_downloading, new DownloadingFragment(), null);
        addPage(DownloadStrings.download_fragment_history, new DownloadedFragment(), null);

        // taskList is null until this call, so anything that calls getTaskList earlier receives
        // null.
        loadTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // taskManager is null when onCreate returned early, and in that case no listener was
        // registered.
        if (taskManager != null) {
            taskManager.removeListener(taskListener);
        }
    }

    public DownloadTaskLists getTaskList() {
        return taskList;
    }

    /**
     * Sorts the manager's tasks that pass the filter into the two lists. A null task list leaves
     * both lists empty.
     */
    private void loadTasks() {
        // A fresh instance on each call, so any lists sorted earlier are dropped rather than
        // merged.
        taskList = new DownloadTaskLists();
        List<DownloadTask> list = taskManager.getTasks();
        if (list == null)
            return;
        for (DownloadTask task : list) {
            if (downloadFilter.accept(task.getType())) {
                long taskId = task.getId();
                // The state is queried per id from the manager; for example state 3 goes to the
                // downloaded list and state 0 goes to the downloading list.
                int stat = taskManager.getTaskState(taskId);
                // State 3 (done) and -1 go to the downloaded list; every other state is still
                // downloading.
                if (stat != 3 && stat != -1) {
                    taskList.addDownloading(task);
                } else if (stat == -1) {
                    if (task != null) {
                        taskList.addDownloaded(task);
                    }
                } else {
                    taskList.addDownloaded(task);
                }
            }
        }
    }

    // Adds the task unless it is already among the downloading tasks.
    private boolean addTaskIfAbsent(long taskId) {
        List<DownloadTask> tasks = taskList.getDownloadingTasks();
        // A linear scan by id that stops at the first match and returns false, so a duplicate id
        // adds nothing.
        for (int i = 0, size = tasks.size(); i < size; i++) {
            if (taskId == tasks.get(i).getId()) {
                return false;
            }
        }
        DownloadTask newTask = taskManager.getTask(taskId);
        taskList.addDownloaded(newTask);
        return true;
    }

    public void refreshFragments() {
        // Every fragment the support manager holds is checked, and only those implementing
        // Refreshable are told to refresh.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }
}
