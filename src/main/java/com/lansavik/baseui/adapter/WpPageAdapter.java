package com.lansavik.baseui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a WP pivot: fragments with their titles, in the order they were added. */
public class WpPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<CharSequence> titles = new ArrayList<CharSequence>();

    public WpPageAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /** Adds a page; args, when not null, become the fragment's arguments. */
    public void addPage(CharSequence title, Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
