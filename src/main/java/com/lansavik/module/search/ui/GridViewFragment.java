/*
 * Shows one page of matched apps in a grid inside the search pager. The fragment's arguments carry
 * a 1-based page number and the full list of matches; onActivityCreated copies out up to ten of
 * them for this page and hands them to AppListAdapter. A tap on a cell launches that app's
 * package, and any touch on the grid asks SearchActivity to hide the soft keyboard.
 * onActivityCreated uses gridView, which findViews fills from loadData, so loadData must have run
 * first.
 */
package com.lansavik.module.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lansavik.baseui.ui.BaseFragment;
import com.lansavik.general.util.AppLauncher;
import com.lansavik.module.search.SearchLayouts;
import com.lansavik.module.search.SearchViewIds;
import com.lansavik.module.search.adapter.AppListAdapter;
import com.lansavik.module.search.bean.LocalAppInfo;
import com.lansavik.module.search.view.InnerScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class GridViewFragment extends BaseFragment implements AdapterView.OnTouchListener, AdapterView.OnItemClickListener {

    InnerScrollGridView gridView;
    private Context context;
    private AppListAdapter customGridAdapter;

    @Override
    protected int getLayoutId() {
        return SearchLayouts.layout_gridview;
    }

    @Override
    protected void loadData() {
        findViews();
        setListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            int pageNum = args.getInt("page");
            ArrayList<LocalAppInfo> data = args.getParcelableArrayList("data");
            if (data != null) {
                // The activity is kept in the field because onItemClick and onTouch use it later.
                Context context = (this.context = getActivity());
                int pageSize = 10;
                List<LocalAppInfo> pageItems = new ArrayList<LocalAppInfo>(pageSize);
                // Pages start at 1, so page 2 gives s = 10 and copies indices 10 through 19. A
                // page past the end of the data leaves pageItems empty.
                int s = (pageNum - 1) * pageSize;
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    if (i < s) {
                        continue;
                    }
                    if (i >= s + pageSize) {
                        break;
                    }
                    pageItems.add(data.get(i));
                }
                customGridAdapter = new AppListAdapter(context, pageItems);
                gridView.setAdapter(customGridAdapter);
            }
        }
    }

    private void findViews() {
        gridView = (InnerScrollGridView) findViewTyped(SearchViewIds.gv_apps);
    }

    private void setListeners() {
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes this page's own slice, not the full list.
        LocalAppInfo item = customGridAdapter.items.get(position);
        AppLauncher.launchApp(item.item.packageName, context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).cancelLineRequest();
        }
        // Returning false leaves the touch to the grid, so scrolling and item clicks still work.
        return false;
    }
}
