package com.lansavik.module.search.bean;

import android.support.v4.app.Fragment;
import android.os.Bundle;

/** One page of the app results: its fragment and the fragment's arguments. */
public class PageItem {

    public final Fragment fragment;
    public final Bundle args;

    public PageItem(Fragment fragment, Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }
}
