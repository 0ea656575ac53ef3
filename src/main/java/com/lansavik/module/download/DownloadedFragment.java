/*
 * Lists finished downloads as the history page of the download activity. loadData finds the list
 * view. onReady then takes the activity's shared DownloadTaskLists and binds a DownloadedAdapter
 * over its downloaded tasks. The adapter listens from setup until onDestroyView, and refresh lets
 * the activity redraw rows after the shared lists change.
 */
package com.lansavik.module.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.module.download.adapter.DownloadedAdapter;

import z.hol.loadingstate.view.SimpleAdapterViewWithLoadingState;

public class DownloadedFragment extends BaseWpFragment implements Refreshable {

    private SimpleAdapterViewWithLoadingState listView;
    private DownloadTaskLists taskList;
    private DownloadedAdapter adapter;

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
        // adapter is still null if the view is destroyed before onReady ran.
        if (adapter != null)
            adapter.stopListening();
    }

    private void setupList() {
        // Loading and data states are switched in one pass because the lists were already built in
        // memory by the activity.
        listView.showLoading();
        FragmentActivity activity = getActivity();
        // The lists come only from DownloadManagerActivity; setupAdapter reads taskList right
        // after, so this fragment needs that activity as its host.
        if (activity instanceof DownloadManagerActivity) {
            taskList = ((DownloadManagerActivity) activity).getTaskList();
        }
        listView.showData();
    }

    private void setupAdapter() {
        adapter = new DownloadedAdapter(getActivity(), taskList.getDownloadedTasks());
        listView.setAdapter(adapter);
        // Listening starts only after the adapter is attached to the list, and onDestroyView stops
        // it.
        adapter.startListening();
    }

    @Override
    public void refresh() {
        // A refresh that arrives before onReady is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
