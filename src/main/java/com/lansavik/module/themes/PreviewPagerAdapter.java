/*
 * Gives a pager one ThemePreviewFragment per picture URL, each built fresh in getItem for its
 * position. A null array becomes an empty one, so getCount returns zero pages instead of failing.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/** One preview page per picture URL. */
class PreviewPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final String[] urls;

    PreviewPagerAdapter(Context context, FragmentManager fm, String[] urls) {
        super(fm);
        this.context = context;
        this.urls = urls == null ? new String[0] : urls;
    }

    @Override
    public Fragment getItem(int position) {
        return ThemePreviewFragment.newInstance(context, urls[position]);
    }

    @Override
    public int getCount() {
        return urls.length;
    }
}
