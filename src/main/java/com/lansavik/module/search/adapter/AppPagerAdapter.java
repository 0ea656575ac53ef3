package com.lansavik.module.search.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lansavik.module.search.bean.PageItem;

import java.util.List;

/** The pages of matching apps, one fragment each. */
public class AppPagerAdapter extends FragmentStatePagerAdapter {

    private List<PageItem> pages;

    public AppPagerAdapter(FragmentManager fm, Context context, List<PageItem> pages) {
        super(fm);
        this.pages = pages;
    }

    /** Shows these pages instead. */
    public void setPages(List<PageItem> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        PageItem page = pages.get(position);
        if (page.fragment.getArguments() == null)
            page.fragment.setArguments(page.args);
        return page.fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /** Pages are rebuilt on every search, so none is kept in place. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
