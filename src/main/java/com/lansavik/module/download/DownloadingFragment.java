/*
 * Lists downloads still in progress as the first page of the download activity. The list view is
 * found in loadData. onReady takes the shared DownloadTaskLists from the hosting activity and
 * binds a DownloadingAdapter over its downloading tasks. That adapter listens until the view is
 * destroyed, and refresh re-notifies it when the activity asks all pages to redraw.
 */
package com.lansavik.module.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.module.download.adapter.DownloadingAdapter;

import z.hol.loadingstate.view.SimpleAdapterViewWithLoadingState;

public class DownloadingFragment extends BaseWpFragment implements Refreshable {

    private SimpleAdapterViewWithLoadingState listView;
    private DownloadTaskLists taskList;
    private DownloadingAdapter adapter;

    @Override
    protected int getLayoutId() {
        return DownloadLayouts.layout_download_list;
    }

    @Override
    protected void loadData() {
        listView = (SimpleAdapterViewWithLoadingState) findViewTyped(DownloadIds.download_list);
    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        super.onReady(savedInstanceState);
        setupList();
        setupAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No adapter exists when the view goes away before onReady.
        if (adapter != null)
            adapter.stopListening();
    }

    private void setupList() {
        // The loading state shows only briefly, because the activity had already sorted the tasks.
        listView.showLoading();
        FragmentActivity activity = getActivity();
        // Only DownloadManagerActivity provides the lists, and setupAdapter dereferences taskList
        // immediately, so this host is required.
        if (activity instanceof DownloadManagerActivity) {
            taskList = ((DownloadManagerActivity) activity).getTaskList();
        }
        listView.showData();
    }

    private void setupAdapter() {
        adapter = new DownloadingAdapter(getActivity(), taskList.getDownloadingTasks());
        listView.setAdapter(adapter);
        // Started after the adapter is set on the list and paired with stopListening in
        // onDestroyView.
        adapter.startListening();
    }

    @Override
    public void refresh() {
        // refresh does nothing until setupAdapter has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
